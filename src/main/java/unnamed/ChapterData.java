/*
 * Describes one stored file: an id, name, MIME type, raw byte content, path and size. Only name,
 * MIME type and path can be read back here; id, content and size have setters alone.
 */
package unnamed;

public class ChapterData {
	
	private Integer fileId;
     private String fileName;
     private byte[] content;
     private String filePath;
     private Integer fileSize;
     private String mimeType;
    
     /**
      * Leaves every field null, for filling through the setters.
      */
     public ChapterData()
     {
    
     }
     
     /**
      * Takes the MIME type third, ahead of content, unlike the field order.
      */
     public ChapterData(Integer fileId, String fileName, String mimeType, byte[] content, String filePath, Integer fileSize) {
    	 setFileId(fileId);
         setFileName(fileName);
         setMimeType(mimeType);
         setContent(content);
         setFilePath(filePath);
         setFileSize(fileSize);
     }

	public String getFileName() {
		return fileName;
	}

	public void setFileId(Integer fileId) {
		this.fileId=fileId;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setContent(byte[] content) {
		this.content=content;
	}

	public String getMimeType() {
		return mimeType;
	}
	
	public void setFileSize(Integer fileSize) {
		this.fileSize=fileSize;
	}

	public void setMimeType(String mimeType) {
		this.mimeType=mimeType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath=filePath;
	}
}
