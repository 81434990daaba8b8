/*
 * The main menu screen. It tells the application object it was created, then opens the group
 * chooser from the start button and the friends screen from the friends button.
 */
package zozo.android.lostword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import zozo.android.lostword.facebook.ActivityFriends;

public class ActivityMain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((AppObject) getApplication()).mainActivityCreated();
		findViewById(R.id.startGame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press starts a new activity on top of this menu, which stays in the back
				// stack.
				startActivity(new Intent(ActivityMain.this, ActivityGroupChooser.class));
			}
		});
		findViewById(R.id.friends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityMain.this, ActivityFriends.class));
			}
		});
	}
}
