/*
 * Plays a jigsaw group's video full screen. On creation it reads the group id from the launching
 * intent and builds a content URI into NpmZipContentProvider from the group folder and prefix.
 * Playback starts once the VideoView is prepared, and the activity closes when it completes.
 * Without a jigsaw_group_id extra, nothing is loaded.
 */
package com.welvotro.jigsaw;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welvotro.NpmZipContentProvider;
import com.pellavel.npm.insight.R;

public class JigsawVideo extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.npm_jigsaw_video);
        
        // hasExtra guards the read, so the default 1 applies only when the extra exists but is not
        // an int.
        if(getIntent()!=null && getIntent().hasExtra("jigsaw_group_id")){
            int jigsawGroupId = getIntent().getIntExtra("jigsaw_group_id",1);

            try {
                MediaController player = new MediaController(this);
                VideoView v = (VideoView) findViewById(R.id.videoView1);
                v.setVideoURI(getVideoFileName(jigsawGroupId));
                v.setMediaController(player);

                // setVideoURI alone does not start playback; it starts here only once the media is
                // prepared.
                v.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                
                // Finishing on completion leaves the screen without needing any user action.
                v.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private Uri getVideoFileName(int jigsawGroupId){
        String path = JigsawModel.getGroupFolder(this, jigsawGroupId);
        path += JigsawModel.getGroupPrefix(jigsawGroupId)+"_video.mp4";
        return Uri.parse("content://"+NpmZipContentProvider.AUTHORITY+"/"+path);
    }
}
