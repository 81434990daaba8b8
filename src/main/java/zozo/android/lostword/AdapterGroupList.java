/*
 * Fills one row per LevelsGroup from the layout resource given to the constructor: the name, the
 * solved count over the group's level count, and a lock shown only for a closed group.
 */
package zozo.android.lostword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the group chooser: the group's name, its solved/total count and a lock when it is closed.
 */
public class AdapterGroupList extends ArrayAdapter<ActivityGroupChooser.LevelsGroup> {
	private final int resource;

	public AdapterGroupList(Context context, int resource,
			List<ActivityGroupChooser.LevelsGroup> groups) {
		super(context, resource, groups);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as it is, so every field below must be set on each call.
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		ActivityGroupChooser.LevelsGroup group = getItem(position);
		((TextView) row.findViewById(R.id.name)).setText(group.name);
		((TextView) row.findViewById(R.id.score)).setText(group.numOfSolved + "/"
				+ group.getNumOfLevels());
		// INVISIBLE rather than GONE keeps the lock's space, so open and closed rows line up.
		row.findViewById(R.id.lock).setVisibility(
				group.isOpen() ? View.INVISIBLE : View.VISIBLE);
		return row;
	}
}
