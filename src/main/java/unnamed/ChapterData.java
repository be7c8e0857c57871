package unnamed;

/**
 * Holds one file's id, name, MIME type, path, size and raw bytes.
 */
public class ChapterData {
	
	private Integer fileId;
     private String fileName;
     /**
      * The array is stored as given, so changes the caller makes to it later show up here.
      */
     private byte[] content;
     private String filePath;
     private Integer fileSize;
     private String mimeType;
    
     public ChapterData()
     {
    
     }
     
     /**
      * Same as calling each setter with the matching argument.
      */
     public ChapterData(Integer id, String fileName, String mimeType, byte[] bFile, String finalPath, Integer fSize) {
    	 setFileId(id);
         setFileName(fileName);
         setMimeType(mimeType);
         setContent(bFile);
         setFilePath(finalPath);
         setFileSize(fSize);
     }

	public String getFileName() {
		return fileName;
	}

	public void setFileId(Integer id) {
		this.fileId=id;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setContent(byte[] bFile) {
		this.content=bFile;
	}

	public String getMimeType() {
		return mimeType;
	}
	
	public void setFileSize(Integer fSize) {
		this.fileSize=fSize;
	}

	public void setMimeType(String type) {
		this.mimeType=type;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String finalPath) {
		this.filePath=finalPath;
	}
}
