/*
 * Orders audio entries by title alone, using the Collator for the default locale at the time the
 * comparator is created.
 */
package com.brivanix.kuaiya.ws.component.file.media.audio.sort;

import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import java.text.Collator;
import java.util.Comparator;

public class TitleComparator implements Comparator<DmAudio> {
    private Collator collator = Collator.getInstance();

    @Override
    public int compare(DmAudio file1, DmAudio file2) {
        return collator.compare(file1.mTitle, file2.mTitle);
    }
}
