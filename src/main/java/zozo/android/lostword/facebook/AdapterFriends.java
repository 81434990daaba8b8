/*
 * Turns a list of Player entries into leaderboard rows showing rank, name, score and an optional
 * profile picture. Each row gets one of four view types, chosen by its position and by whether its
 * id matches thisPlayer. getView inflates a layout for that type, tags the row with the type, and
 * refills the text and image on every call. No item is enabled, so the rows are display-only.
 */
package zozo.android.lostword.facebook;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import zozo.android.lostword.R;

public class AdapterFriends extends ArrayAdapter<Player> {

	static final String TAG = "ScoreListAdapter";
	List<Player> itemsList;
	Player thisPlayer;
	private final Typeface textTf;
	private final Typeface numTf;
	LayoutInflater inflater;
	
	int row_layout_id;

	public AdapterFriends(Context ctx , int list_row_item_layout_id, List<Player> list, Player thisPlayer) {
		super(ctx, list_row_item_layout_id, list);
		this.itemsList = list;
		Log.i("games", " " + list.size());
		this.row_layout_id = list_row_item_layout_id;
		this.thisPlayer = thisPlayer;
		
		inflater = (LayoutInflater) this.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		textTf = Typeface.createFromAsset(ctx.getAssets(), "fonts/BEsfhnBd.ttf");
		numTf = Typeface.createFromAsset(ctx.getAssets(), "fonts/mesmerize-bd.ttf");
	}
	
	
	/**
	 * The id is just the list position, so ids change if the list is reordered.
	 */
	public long getItemId(int position)
    {
           return position;
    }

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FIRST_POSITION = 1;
	private static final int TYPE_ME = 2;
	private static final int TYPE_ODD = 3;
	
	private static final int TYPE_MAX_COUNT = TYPE_ODD + 1;
	
	
	/**
	 * Checks run in order: position 0 is always the first-place row, even when it is this player;
	 * next comes this player's row; then odd positions; anything else is a plain item. For a
	 * non-matching player, position 3 gives TYPE_ODD and position 4 gives TYPE_ITEM.
	 */
	@Override
	public int getItemViewType(int position) {
		Player player = itemsList.get(position);
	    return (position == 0) ? TYPE_FIRST_POSITION : thisPlayer.id.equals(player.id) ? TYPE_ME : (position % 2) == 1 ? TYPE_ODD : TYPE_ITEM;
	}
	
	public boolean isEnabled(int position){
		return false;
	}

	/**
	 * Must cover every value getItemViewType returns, 0 to 3, so the list keeps separate recycled
	 * views for each type.
	 */
	@Override
	public int getViewTypeCount() {
	    return TYPE_MAX_COUNT;
	}


	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// set layout once
		View row = convertView;
		Integer type = getItemViewType(position);
		// A recycled row is reused only when its tag holds the same type, so one type's medal or
		// odd background never appears on another.
		if (row == null || !type.equals(row.getTag())) {
			
			switch(type){
			case TYPE_FIRST_POSITION:
				row = inflater.inflate(R.layout.friends_score_row, parent, false);
				row.findViewById(R.id.medal).setVisibility(View.VISIBLE);
				
				
				break;
			case TYPE_ME:
				row = inflater.inflate(row_layout_id, parent, false);
				break;
			case TYPE_ODD:
				
				row = inflater.inflate(row_layout_id, parent, false);
				
				row.setBackgroundColor(0xeef3f3f3);
				break;
			default:
				row = inflater.inflate(row_layout_id, parent, false);
				break;
			}
			
			
			// remember the row type for reuse
			row.setTag(type);
		}
		
		// data
		Player player = itemsList.get(position);
		

		
		final TextView rankTv = ((TextView) row.findViewById(R.id.rank));
		final TextView nameTv =((TextView) row.findViewById(R.id.name));
		final TextView scoreTv =((TextView) row.findViewById(R.id.score));
		
		rankTv.setTypeface(numTf,Typeface.BOLD);
		nameTv.setTypeface(textTf);
		scoreTv.setTypeface(numTf,Typeface.BOLD);
		
		// Only TYPE_ME rows get the highlight colour, and since rows are reused only within their
		// own type, other types never inherit it.
		if(type==TYPE_ME){
			rankTv.setTextColor(0xff17649a);
			nameTv.setTextColor(0xff17649a);
			scoreTv.setTextColor(0xff17649a);
		}
		
		// set data
		rankTv.setText(" "+(position+1));
		nameTv.setText(player.name);

		scoreTv.setText(player.score+"");

		// image
		ImageView profilePictureView = (ImageView) row.findViewById(R.id.selection_profile_pic);
		// Visibility is set in both branches because a recycled row may still hold its previous
		// player's state.
		if(player.id != null){
			profilePictureView.setVisibility(View.VISIBLE);
			Picasso picasso =  Picasso.with(row.getContext());
			picasso.setDebugging(false);
			picasso.load("http://graph.facebook.com/" + player.id + "/picture?type=square").into(profilePictureView);
		}
		else{
			profilePictureView.setVisibility(View.GONE);
		}
		
		return row;

	}
	
	

}
