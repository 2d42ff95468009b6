// Stand-in for the UC game SDK's screen orientation; not the real SDK.
package cn.uc.gamesdk;

public enum UCOrientation {
    PORTRAIT
}
