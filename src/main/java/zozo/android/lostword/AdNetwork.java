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

	// The network's answers go to the listener set, when there is one.
	protected void reportReceive(String name) {
		if (eventsListner != null)
			eventsListner.onReceive(name);
	}

	protected void reportFailReceive(String name) {
		if (eventsListner != null)
			eventsListner.onFailReceive(name);
	}

	protected void reportDismiss(String name) {
		if (eventsListner != null)
			eventsListner.onDismiss(name);
	}

	protected void reportClick(String name) {
		if (eventsListner != null)
			eventsListner.onClick(name);
	}

	public abstract boolean show();

}
