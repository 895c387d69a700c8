/*
 * Maps a sort type to a new audio comparator: 0 gives title order, 1 gives artist then title, and
 * 2 gives album then title.
 */
package com.brivanix.kuaiya.ws.component.file.media.audio.sort;

import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import java.util.Comparator;

public final class ComparatorFactory {
    public static Comparator<DmAudio> create(int type) {
        Comparator<DmAudio> comparator;
        switch (type) {
            case 0:
                comparator = new TitleComparator();
                break;
            case 1:
                comparator = new ArtistTitleComparator();
                break;
            case 2:
                comparator = new AlbumTitleComparator();
                break;
            // Any other value, negatives included, falls back to title order instead of failing.
            default:
                comparator = new TitleComparator();
                break;
        }
        return comparator;
    }

}
