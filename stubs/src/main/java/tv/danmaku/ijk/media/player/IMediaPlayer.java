package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the ijkplayer library's player interface (a native media player that cannot run
 * here). Only the members the app calls.
 */
public interface IMediaPlayer {
}
