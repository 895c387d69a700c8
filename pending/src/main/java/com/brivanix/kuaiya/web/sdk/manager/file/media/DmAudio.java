/*
 * Builds audio entries on top of DmMedia from the media store, either from a row of a cursor or by
 * looking up a file's path, adding duration, artist, album and a music flag to the shared size,
 * title and date fields. getProjection lists the columns that fromCursor and
 * DmMedia.fillFromCursor read, so a query made with it feeds fromCursor fully. fromFile fills
 * fields from the file itself first and then lets the store's row overwrite them. Each column is
 * read in its own try block, so a missing or unreadable column leaves only that field at its
 * earlier value.
 */
package com.brivanix.kuaiya.web.sdk.manager.file.media;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.sdk.ContextHolder;
import com.brivanix.kuaiya.web.sdk.util.file.FileNameUtil;
import com.brivanix.kuaiya.web.sdk.util.log.Logger;

import java.io.File;

public class DmAudio extends DmMedia {

    private static final long serialVersionUID = 1L;

    public long duration = 0;
    public long artistId = -1;
    public String artist = "";
    public long albumId = -1;
    public String album = "";
    /**
     * Stays -1 until a cursor supplies the store's value; isMusic() treats only 1 as music, so an
     * unknown value and 0 both read as false.
     */
    public int isMusic = -1;
    
    public static long maxSize = 500 * 1024;
    public static long durationThreshold = 60000;

    public DmAudio(String fpath) {
        super(fpath);
    }
   
    public boolean isMusic(){
        return isMusic == 1;
    }
    
    public String getArtistAndAlbum(){
        // Joins the two with " - " only when both are set, otherwise returns whichever is present:
        // artist "A" with album "B" gives "A - B", artist "A" alone gives "A", and neither gives
        // an empty string.
        boolean hasArtist = !TextUtils.isEmpty(artist), 
                hasAlbum = !TextUtils.isEmpty(album);
      StringBuilder sb = new StringBuilder();
      if(hasArtist && hasAlbum){
          sb.append(artist).append(" - ").append(album);
      }
      else{
          sb.append(hasArtist?artist:"");
          sb.append(hasAlbum?album:"");
      }
      return sb.toString();
    }

    /**
     * Reads the row the cursor is on without moving it, so the caller must position the cursor
     * first; the shared columns come from fillFromCursor before the audio ones.
     */
    public static DmAudio fromCursor(Cursor cursor) {
        String path = cursor
                .getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        DmAudio item = fillFromCursor(new DmAudio(path), cursor);
        try {
            // A column left out of the query gives index -1, the read ends in the catch, and the
            // field keeps its default.
            item.isMusic = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        try {
            item.duration = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DURATION));
            
            Logger.d("wh", "audio duration is "+ item.duration);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        
        try {
            item.artistId = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        
        try {
            item.artist = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ARTIST));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // getString can return null for a row with no artist; null is turned into "" so
        // getArtistAndAlbum and callers always get a string.
        item.artist = TextUtils.isEmpty(item.artist)?"":item.artist;
        
        try {
            item.albumId = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        
        try {
            item.album = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ALBUM));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        item.album = TextUtils.isEmpty(item.album)?"":item.album;
        
        return item;
    }
    
    /**
     * Starts from the file's own size, name and modification time, then queries the external audio
     * table for the row whose DATA equals the absolute path and overwrites fields with that row's
     * values.
     */
    public static DmAudio fromFile(File file){
        DmAudio item = fillFromFile(new DmAudio(file.getAbsolutePath()), file);
        Cursor cursor = null;
        try {
            cursor = ContextHolder.getInstance().getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
                    DmAudio.getProjection(), MediaStore.Audio.Media.DATA + " = ?", new String[]{
                    file.getAbsolutePath()}, null);
        } catch (Exception | Error e) {
            // A failed query leaves cursor null, so the entry keeps only the values taken from the
            // file.
            e.printStackTrace();
        }
        if (cursor != null) {
            try {
                // With no matching row moveToFirst returns false, every read below fails into its
                // own catch, and the file-based values remain.
                cursor.moveToFirst();
               
                try {
                    item.isMusic = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                try {
                    // The store's title replaces the one taken from the file name; if it comes
                    // back null or empty, the check after this block sets a title from
                    // FileNameUtil.getTitle.
                    item.title = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.TITLE));
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                try {
                    item.duration = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DURATION));
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                
               
                try {
                    item.artist = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                
                try {
                    item.artistId = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                
                try {
                    item.album = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ALBUM));
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                
                try {
                    item.albumId = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
             
            } catch (Exception | Error e) {
                e.printStackTrace();
            } finally{
                // Closed in finally so the cursor is released even when a read throws.
                cursor.close();
            }
        }
        if(TextUtils.isEmpty(item.title)){
            item.title = FileNameUtil.getTitle(file);
        }
        // Artist and album can be null after a row with those columns empty; only null is replaced
        // here, an empty string is kept.
        if(item.artist==null){
            item.artist = "";
        }
        if(item.album==null){
            item.album = "";
        }
        return item;
    }

    /**
     * Returns a new array on each call, with DATA first, naming the columns that fromCursor and
     * fillFromCursor read.
     */
    public static String[] getProjection() {
        String[] projection = new String[] { MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.IS_MUSIC};
        return projection;
    }
}
