/*
 * Wraps one ChapterInfo in a public field that may be left null.
 */
package unnamed;

public class ChapterWrapper {
    public ChapterInfo chapter;
    
    public ChapterWrapper()
    {
    	
    }

    public ChapterWrapper(ChapterInfo chapterInfo) {
        this.chapter = chapterInfo;
    }
}
