/*
 * Holds one image resource id with a name and a count string, all public and set by the
 * constructor.
 */
package ebb.utils;

public class GridItemFront {

	public int imageResource;

    public String name;
    public String count;
    
    public GridItemFront(final int imageResource, final String name,final String count) {
        this.imageResource = imageResource;
        this.name = name;
        this.count = count;
    }
}
