/*
 * Holds one part of a book: its id, the id of the book it belongs to, a title, play order, path,
 * author, cover URL and a duration. PartExpandableAdapter displays the title, author and cover
 * URL; no field is checked or derived here.
 */
package unnamed;

public class PartInfo {
	
	private Integer partId;
	private Integer bookId;
	private String title;
	private Integer sequence;
	private String path;
	private String author;
	private String coverUrl;
	/**
	 * Numeric here, unlike the text duration kept in ChapterInfo.
	 */
	private Integer duration;
	
	public PartInfo()
    {
 
    }
    
    /**
     * Values pass through the setters unchanged; path is set before sequence, which has no effect
     * because no setter reads another field.
     */
    public PartInfo(Integer partId, Integer bookId, String title, Integer sequence, String path, String author, String coverUrl, Integer duration) {
        setPartId(partId);
        setBookId(bookId);
        setTitle(title);
        setPath(path);
        setSequence(sequence);
        setAuthor(author);
        setCoverUrl(coverUrl);
        setDuration(duration);
    }
	
    
    public Integer getPartId() {
		return partId;
	}

	public void setPartId(Integer partId) {
		this.partId = partId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getBookId() {
		return bookId;
	}

	public void setBookId(Integer bookId) {
		this.bookId = bookId;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public Integer getSequence() {
		return sequence;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPath() {
		return path;
	}
	
	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public Integer getDuration() {
		return duration;
	}
	
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public String getCoverUrl() {
		return coverUrl;
	}
	
}
