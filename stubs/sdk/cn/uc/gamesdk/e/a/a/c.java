// Stand-in for the UC game SDK's tab item config; not the real SDK.
package cn.uc.gamesdk.e.a.a;

public class c {
    public int leftPadding;
    public int rightPadding;
    public String normalIcon;
    public String selectedIcon;
    public String selectedBackground;
    public String title;
    public float textSize;
    public int normalTextColor;
    public int selectedTextColor;

    /** Left padding in dip. */
    public int a() {
        return leftPadding;
    }

    /** Right padding in dip. */
    public int b() {
        return rightPadding;
    }

    public String c() {
        return normalIcon;
    }

    public String d() {
        return selectedIcon;
    }

    public String e() {
        return title;
    }

    public float f() {
        return textSize;
    }

    public int g() {
        return normalTextColor;
    }

    public int h() {
        return selectedTextColor;
    }

    public String k() {
        return selectedBackground;
    }
}
