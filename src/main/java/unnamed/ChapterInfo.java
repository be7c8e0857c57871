/*
 * Holds one chapter of a book: id, title, play order, a display duration string, file name,
 * status, path and a numeric length. ChapterAdapter colours rows by status, and
 * ChapterListFragment treats status 0 as a track not yet downloaded. Nothing here checks or
 * derives any field.
 */
package unnamed;

public class ChapterInfo {
	
	private Integer chapterId;
    private String title;
    private Integer sequence;
    /**
     * Kept as text and shown as given after "Total Duration : " by ChapterAdapter, unlike the
     * numeric length.
     */
    private String duration;
    private String fileName;
    private Integer status;
    private String path;
    private Integer length;

    /**
     * Leaves every field null until it is set.
     */
    public ChapterInfo()
    {
 
    }
    
    /**
     * The first argument becomes chapterId; all values pass through their setters unchanged.
     */
    public ChapterInfo(Integer id, String title, Integer sequence, String duration, String fileName, Integer status, String path, Integer length) {
        setChapterId(id);
        setTitle(title);
        setSequence(sequence);
        setDuration(duration);
        setFileName(fileName);
        setStatus(status);
        setPath(path);
        setLength(length);
    }

	public Integer getChapterId() {
		return chapterId;
	}

	public void setChapterId(Integer chapterId) {
		this.chapterId = chapterId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
	
	public void setDuration(String duration) {
		this.duration = duration;
	}

	public Integer getSequence() {
		return sequence;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDuration() {
		return duration;
	}

	public String getFileName() {
		return fileName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public void setLength(Integer length) {
		this.length = length;
	}
	
	public String getPath() {
		return path;
	}
	
	public Integer getLength() {
		return length;
	}
}
