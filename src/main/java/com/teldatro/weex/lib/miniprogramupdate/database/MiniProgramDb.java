/*
 * Holds the table and column names shared by the helper that creates the schema and the manager
 * that reads and writes rows. Each entity has a base, a dev and a trial table with identical
 * columns.
 */
package com.teldatro.weex.lib.miniprogramupdate.database;

class MiniProgramDb {

    static class MiniProgramEntity {
        static final String TABLE_NAME = "mprogram_tb";
        static final String DEV_TABLE_NAME = "dev_mprogram_tb";
        static final String TRIAL_TABLE_NAME = "trial_mprogram_tb";
        /**
         * These names are used both in the CREATE TABLE statements and as ContentValues keys and
         * cursor lookups, so renaming one changes the schema and every query.
         */
        static class Column {
            static final String AppId = "appid";
            static final String AppName = "appname";
            static final String ProjectType = "projecttype";
            static final String Company = "company";
            static final String Icon = "icon";
            static final String Md5 = "md5";
            static final String UpdateTime = "updatetime";
            static final String Url = "url";
        }
    }

    static class MiniPagesEntity {
        static final String TABLE_NAME = "mpage_tb";
        static final String DEV_TABLE_NAME = "dev_mpage_tb";
        static final String TRIAL_TABLE_NAME = "trial_mpage_tb";
        static class Column {
            static final String AppId = "appid";
            static final String Pages = "pages";
            static final String GlobalStyle = "globalstyle";
        }
    }

}
