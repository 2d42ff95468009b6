/*
 * Keeps app-wide background music and short sound effects in static state, so every caller shares
 * one MediaPlayer and one SoundPool. init must run first: it stores the Context, switches music
 * off, creates a looping player and preloads the effects, and every other method uses these static
 * objects. Music only sounds once setIsMusic(true) sets the flag, because startMusic checks it.
 * Effects are played by raw resource id through soundMap, which turns that id into the id
 * SoundPool returned on load, and isSound gates every play.
 */
package com.vc.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.vc.mm.uc.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SoundPlayer {

    
    private static boolean isMusic = false;
    private static boolean isSound = true;
    /**
     * initMusic picks one of these tracks at random; the index ranges over the array length, so
     * with two entries it is 0 or 1.
     */
    private static final int[] musicId = {R.raw.main_bgm, R.raw.main_bgm};
    private static MediaPlayer music;
    private static Context context;
    /**
     * initSound overwrites this with the device's current music-stream level, which every effect
     * then uses as both its left and right volume.
     */
    public static int streamVolume = 1;
    
    public static void init(Context context)
    {
        SoundPlayer.context = context;
        // Music starts disabled on every init, whatever an earlier setIsMusic call chose.
        isMusic = false;
        initMusic();
        initSound();
    }
    
    private static void initMusic()
    {
        Log.i("init music", String.valueOf(isMusic));
        int index = new Random().nextInt(musicId.length);
        SoundPlayer.music = MediaPlayer.create(SoundPlayer.context, musicId[index]);
        // Looping makes the track repeat until it is paused, stopped or released.
        SoundPlayer.music.setLooping(true);
    }
    
    public static void startMusic()
    {
        Log.i("start music", String.valueOf(isMusic));
        if (isMusic)
        {
            music.start();
        }
    }
    
    public static void pauseMusic()
    {
        Log.i("pause music", String.valueOf(music.isPlaying()));
        // This checks the player state rather than the isMusic flag, so pausing does nothing when
        // nothing is playing.
        if (music.isPlaying())
        {
            music.pause();
        }
    }
    
    public static void stopMusic()
    {
        Log.i("stop music", String.valueOf(isMusic));
        if (isMusic)
        {
            music.stop();
        }
    }
    
    public static void replayMusic()
    {
        // A fresh player is built because a stopped MediaPlayer cannot start again without being
        // prepared, and MediaPlayer.create returns one already prepared; the old one is released.
        music.release();
        initMusic();
        startMusic();
    }
    /**
     * 释放当前音乐并随机一个音乐播放
     */
    public static void changeAndPlayMusic()
    {
        if (music != null)
        {
            music.release();
        }
        initMusic();
        startMusic();
    }

    public static boolean isMusic()
    {
        return isMusic;
    }

    public static void setIsMusic(boolean isMusic)
    {
        SoundPlayer.isMusic = isMusic;
        
        // Turning music on while silent rebuilds and starts a player, since startMusic now sees
        // the flag as true. Turning it off while playing stops the player, which is why a later
        // enable has to go through replayMusic.
        if (SoundPlayer.isMusic && !music.isPlaying())
        {
            replayMusic();
        }
        else if (!SoundPlayer.isMusic && music.isPlaying())
        {
            music.stop();
        }
    }
    
    public static void boom()
    {
        
    }
    
    
    // -----------sound effects---------------------
    private static SoundPool soundPool; 
    public static Map<Integer, Integer> soundMap;
    
    @SuppressLint("UseSparseArrays")
    public static void initSound()
    {
        // Up to 10 effect streams can play at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        soundMap = new HashMap<Integer, Integer>();
        AudioManager audioManager = (AudioManager)SoundPlayer.context.getSystemService(Context.AUDIO_SERVICE);
        streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int clickId = R.raw.click;
        int tasksound = R.raw.tasksound;
        // Each sample loads with priority 1, and its returned sound id is stored in soundMap under
        // its raw resource id.
        int soundBtn = SoundPlayer.soundPool.load(SoundPlayer.context, clickId, 1);
        int soundBtnTask = SoundPlayer.soundPool.load(SoundPlayer.context, tasksound, 1);
        
        
        SoundPlayer.soundMap.put(clickId, soundBtn);
        SoundPlayer.soundMap.put(tasksound, soundBtnTask);
    }
    
    public static int playSound(int music)
    {
        if (!isSound)
        {
            // Returns -1 when effects are off, the same value returned for a resource with no
            // entry in soundMap.
            return -1;
        }
        else
        {
            Integer soundNum = soundMap.get(music);
            int streamID = -1;
            if (soundNum != null)
            {
                // Plays once (loop 0) at normal rate 1.0 with priority 1. For example,
                // playSound(R.raw.click) plays the preloaded click, and the returned stream id can
                // be passed to stopSound.
                streamID = soundPool.play(soundNum, streamVolume, streamVolume, 1, 0, 1.0F);
            }
            return streamID;
        }
    }
    
    public static void stopSound(int streamID)
    {
        if (soundPool != null)
        {
            soundPool.stop(streamID);
        }
    }
    
    public static void releaseSound()
    {
        if (soundPool != null)
        {
            soundPool.release();
        }
    }


    public static boolean isSound()
    {
        return isSound;
    }


    public static void setIsSound(boolean isSound)
    {
        SoundPlayer.isSound = isSound;
    }
    
}
