/*
 * Describes a named tab by an int type. The nested Group adds an array of member actions. The
 * constructors are protected, so instances come from subclasses or from this package.
 */
package com.elveza.service.portfolio.bean;

public class TabAction {
    protected final int type;

    private final String name;

    protected TabAction(int _type, String _name) {
        this.name = _name;
        this.type = _type;
    }

    public String getName(){
        return this.name;
    }

    /**
     * 分组模块
     */
    public static class Group extends TabAction {
        private final TabAction[] members;

        protected Group(int _type, String _name, TabAction... _members) {
            super(_type, _name);
            // Keeps the caller's array itself. If no members are passed, varargs supplies an empty
            // array.
            this.members = _members;
        }

        public TabAction[] getMembers(){
            return members;
        }

    }

}
