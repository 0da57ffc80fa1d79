/*
 * Gson-mapped playlist response that adds playlist fields to those inherited from
 * CommentableMedia. When playlistInfo.force_list is set, markBlockedMedias flags each entry of
 * media whose id is absent from unblocked_media. isNextMediaBlocked reads that flag from the entry
 * after a given one, so calling markBlockedMedias first makes its answer follow unblocked_media.
 * getGeneralMedia repackages initial_media with the inherited comment and rating fields.
 */
package com.telraren.eitvcloudapi.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class Playlist extends CommentableMedia implements Serializable {

    @SerializedName("playlist")
    public GeneralMediaInfo playlistInfo;

    @SerializedName("initial_media")
    public GeneralMediaInfo initial_media;

    @SerializedName("view_percent")
    public int view_percent;

    @SerializedName("media")
    public LinkedList<GeneralMediaInfo> media;

    @SerializedName("media_pagination")
    public Pagination media_pagination;

    @SerializedName("unblocked_media")
    public LinkedList<String> unblocked_media;

    @SerializedName("initial_video")
    public GeneralMediaInfo initial_video;

    @SerializedName("videos")
    public LinkedList<GeneralMediaInfo> videos;

    @SerializedName("audio_only")
    public boolean audio_only;

    /**
     * Finds the first entry whose id and collection both match and returns the playlist_blocked
     * flag of the entry after it. It returns false when force_list is off, when nothing matches,
     * or when the match is the last entry. Example: for media [A, B, C], A's id gives B's flag,
     * while C's id ends the loop and gives false.
     */
    public boolean isNextMediaBlocked(String id, String collection) {

        if (playlistInfo != null && playlistInfo.force_list) {

            boolean captureNextMedia = false;

            for (GeneralMediaInfo media : media) {

                // This check comes before the match test, so the flag read always belongs to the
                // entry after the match and never to the match itself.
                if (captureNextMedia)
                    return media.playlist_blocked;

                if (id.equals(media.id) && collection.equals(media.collection))
                    captureNextMedia = true;
            }

        }

        return false;

    }

    /**
     * Sets playlist_blocked on every entry of media when force_list is on and leaves the flags
     * untouched otherwise. Entries are matched by id alone, without the collection. Example: with
     * unblocked_media ["a1"], entries a1 and a2 end up unblocked and blocked.
     */
    public void markBlockedMedias() {

        if (playlistInfo != null && playlistInfo.force_list) {

            // Debug log under the tag "viewsStatistic" showing how many ids are unblocked and
            // which ones.
            Log.d("viewsStatistic", "markBlockedMedias = unblocked_media count: " + unblocked_media.size() + " - " + unblocked_media.toString());

            for (GeneralMediaInfo media : media) {

                if (!unblocked_media.contains(media.id))
                    media.playlist_blocked = true;
                else
                    media.playlist_blocked = false;

            }

        }

    }

    /**
     * Returns a new GeneralMedia whose fields hold the same object references as this playlist, so
     * later changes to those lists show through both. Its info is initial_media, not playlistInfo.
     */
    public GeneralMedia getGeneralMedia() {

        GeneralMedia generalMedia = new GeneralMedia();
        generalMedia.info = initial_media;
        generalMedia.comments = comments;
        generalMedia.comments_pagination = comments_pagination;
        generalMedia.rating = rating;
        generalMedia.user_parental_permission = user_parental_permission;

        return generalMedia;

    }

}
