package cn.jiajixin.nuwa;

/**
 * Stand-in for the hot-fix library's marker class: the app only names it, so that each class
 * refers to a class of another dex; it has no members.
 */
public class Hack {
}
