// Stand-in for ZBar's Config (net.sourceforge.zbar), whose native decoder Maven Central does not
// serve: the scanner settings understood by this ImageScanner.
package net.sourceforge.zbar;

public class Config {
    /** Value 1 turns a symbology on, 0 turns it off. */
    public static final int ENABLE = 0;
}
