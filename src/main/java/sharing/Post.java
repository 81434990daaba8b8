package sharing;

/**
 * What a player shares after a level: the subject, the text and the app's link.
 */
public class Post {
	public String subject;
	public String body;
	public String link;

	public Post(String subject, String body, String link) {
		this.subject = subject;
		this.body = body;
		this.link = link;
	}
}
