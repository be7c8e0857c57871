/*
 * Holds the descriptive text of one book: title, author, publisher, narrator, genre and a cover
 * URL, each as a plain string with a getter and a setter. No field is checked or derived from
 * another, so any value, including null, is kept exactly as given.
 */
package unnamed;

public class BookInfo {
	
	private String title;
	private String author;
	private String publisher;
	private String narrator;
	private String genre;
	private String coverUrl;
	
	/**
	 * Routes every argument through its setter, so a check added to a setter also covers
	 * construction.
	 */
	public BookInfo(String title, String author, String publisher, String narrator, String genre, String coverUrl) {
        setTitle(title);
        setAuthor(author);
        setPublisher(publisher);
        setNarrator(narrator);
        setGenre(genre);
        setCoverUrl(coverUrl);
    }

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getNarrator() {
		return narrator;
	}

	public void setNarrator(String narrator) {
		this.narrator = narrator;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

}
