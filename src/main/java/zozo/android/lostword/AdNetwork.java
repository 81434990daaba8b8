package zozo.android.lostword;

/**
 * One full-screen ad network. load() asks the network for an ad and answers through the events
 * listener (onReceive or onFailReceive); show() shows a received ad and tells whether it did.
 */
public abstract class AdNetwork {

	protected String placement;
	protected AdNetworksManager.EventsListner eventsListner;

	public void setPlacement(String placement) {
		this.placement = placement;
	}

	public void setEventsListner(AdNetworksManager.EventsListner listner) {
		this.eventsListner = listner;
	}

	public abstract void load();

	public abstract boolean show();

}
