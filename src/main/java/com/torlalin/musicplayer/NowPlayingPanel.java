/*
 * Compact player panel view that inflates its own layout with a song name, an artist name, a seek
 * bar and three buttons. Clicks on the panel and on each button go to small listener objects that
 * receive the panel, while the callbacks are stored through the setters. The play button's
 * selected state stands for playing and is changed through setPlayingState.
 */
package com.torlalin.musicplayer;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NowPlayingPanel extends RelativeLayout {

    private TextView      songNameView;
    private TextView      artistNameView;
    public ImageButton   playButton;
    public ImageButton   ffButton;
    public ImageButton   rwButton;

    /**
     * Callbacks supplied from outside; each stays null until its setter is called.
     */
    PanelActionCallback ffClickListener;
    PlayClickCallback playClickListener;
    NextClickCallback rwClickListener;
    PreviousClickCallback titleClickListener;

    public AppCompatSeekBar seekBar;
    public NowPlayingPanel(Context context) {

        super(context);
        init(context);
    }

    public NowPlayingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * Both constructors end here, so views and listeners are ready whichever one creates the
     * panel.
     */
    private void init(Context context) {
        inflate(context, R.layout.now_playing_panel, this);
        songNameView = (TextView) findViewById(R.id.npw_song_name);
        artistNameView = (TextView) findViewById(R.id.npw_artist_name);

        // A click on the panel itself, outside the three buttons, goes to this listener.
        this.setOnClickListener(new PanelPreviousClickListener(this));

        playButton= (ImageButton) findViewById(R.id.npw_play_button);
        playButton.setOnClickListener(new PanelFirstButtonClickListener(this));

        ffButton= (ImageButton) findViewById(R.id.npw_ff_button);
        ffButton.setOnClickListener(new PanelSecondButtonClickListener(this));

        rwButton= (ImageButton) findViewById(R.id.npw_rw_button);
        rwButton.setOnClickListener(new PanelThirdButtonClickListener(this));

        seekBar = (AppCompatSeekBar) findViewById(R.id.seekbar);
    }

    /**
     * With isJump true the change shows at once: setPlayingState flips the selected state, and the
     * second jump skips the drawable's transition to it.
     */
    public final void updatePlayState(boolean playing, boolean isJump) {
        setPlayingState(playing);
        if(isJump) {
            playButton.jumpDrawablesToCurrentState();
        }
    }
    public void setArtist(String name) {
        artistNameView.setText(name);
    }

    public void setFfClickListener(PanelActionCallback ffClickListener) {
        this.ffClickListener = ffClickListener;
    }

    public void setPlayClickListener(PlayClickCallback playClickListener) {
        this.playClickListener = playClickListener;
    }

    public void setPlayingState(boolean isPlaying) {
        if (isPlaying) {
            // Acts only when the state actually changes; jumping first ends any transition still
            // running before the new one starts.
            if (this.playButton.isSelected() != true) {
                this.playButton.jumpDrawablesToCurrentState();
                this.playButton.setSelected(true);
            }
        } else if (isPlaying == false && this.playButton.isSelected() == true) {
            this.playButton.jumpDrawablesToCurrentState();
            this.playButton.setSelected(false);
        }
    }

    public void setRwClickListener(NextClickCallback rwClickListener) {
        this.rwClickListener = rwClickListener;
    }

    public void setSong(String name) {
        songNameView.setText(name);
    }

    public void setTitleClickListener(PreviousClickCallback titleClickListener) {
        this.titleClickListener = titleClickListener;
    }
}
