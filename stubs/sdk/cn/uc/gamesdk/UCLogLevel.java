// Stand-in for the UC game SDK's log level; not the real SDK.
package cn.uc.gamesdk;

public enum UCLogLevel {
    DEBUG
}
