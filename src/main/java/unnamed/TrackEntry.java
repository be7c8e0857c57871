/*
 * Holds one track entry: chapter number, owning book id, a title, a separate display name, a
 * subtitle and a length. ChapterExpandableAdapter shows the name as a child row's main text and
 * the subtitle beneath it; it does not read the title.
 */
package unnamed;

public class TrackEntry {
	
	private Integer chapterNumber;
	private Integer bookId;
	private String title;
	private String name;
	private String subtitle;
	private Integer length;
	
	/**
	 * Leaves every field null until it is set.
	 */
	public TrackEntry()
	{
		
	}
    /**
     * Each argument goes through its setter unchanged, with no check for null.
     */
    public TrackEntry(Integer chapterNumber, Integer bookId, String title, String name, String subtitle, Integer length) {
        setChapterNumber(chapterNumber);
        setBookId(bookId);
        setTitle(title);
        setName(name);
        setSubtitle(subtitle);
        setLength(length);
    }
	public Integer getChapterNumber() {
		return chapterNumber;
	}
	public void setChapterNumber(Integer chapterNumber) {
		this.chapterNumber = chapterNumber;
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
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getTitle() {
		return title;
	}
	public void setLength(Integer length) {
		this.length = length;
	}
	public Integer getLength() {
		return length;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getName() {
		return name;
	}
	
		
	
	
}
