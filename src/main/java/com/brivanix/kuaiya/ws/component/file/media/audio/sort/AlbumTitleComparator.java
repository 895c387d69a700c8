/*
 * Orders audio entries by album with the default-locale Collator, and by title when the two album
 * strings are exactly equal.
 */
package com.brivanix.kuaiya.ws.component.file.media.audio.sort;

import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import java.text.Collator;
import java.util.Comparator;

public class AlbumTitleComparator implements Comparator<DmAudio> {
    private Collator collator = Collator.getInstance();

    @Override
    public int compare(DmAudio file1, DmAudio file2) {
        // Exact equals, not collation, decides when the title breaks the tie.
        if (file1.mAlbum.equals(file2.mAlbum)) {
            return collator.compare(file1.mTitle, file2.mTitle);
        }
        return collator.compare(file1.mAlbum, file2.mAlbum);
    }
}
