/*
 * Orders audio entries by artist with the default-locale Collator, and by title only when both
 * artist strings are exactly equal.
 */
package com.brivanix.kuaiya.ws.component.file.media.audio.sort;

import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import java.text.Collator;
import java.util.Comparator;

public class ArtistTitleComparator implements Comparator<DmAudio> {
    private Collator collator = Collator.getInstance();

    @Override
    public int compare(DmAudio file1, DmAudio file2) {
        if (file1.mArtist.equals(file2.mArtist)) {
            return collator.compare(file1.mTitle, file2.mTitle);
        }
        return collator.compare(file1.mArtist, file2.mArtist);
    }
}
