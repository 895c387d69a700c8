package app.webshare.inbox;

public final class SortFields {

    /**
     * Returns the field name for the sort key.
     *
     * @param sortKey 0=name, 1=time, 2=size, 3=apk state
     */
    public static String nameForSortKey(int sortKey) {
        if (sortKey == 0)
            return "name";
        else if (sortKey == 1)
            return "time";
        else if (sortKey == 2)
            return "size";
        else if (sortKey == 3)
            return "apkstate";
        // Any key other than 0 to 3 yields an empty string.
        return "";
    }

}
