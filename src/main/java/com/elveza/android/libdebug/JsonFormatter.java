/*
 * Re-indents bracketed text in a single pass by tracking nesting depth. Opening brackets and
 * commas end the line, closing brackets go on their own line one level out, and each new line is
 * indented with one tab per level.
 */
package com.elveza.android.libdebug;

public class JsonFormatter {

    public static String format(String ymlString){

        StringBuffer sb=new StringBuffer();
        int level=0;
        for(int i=0;i<ymlString.length();i++) {

            char c=ymlString.charAt(i);
            // level is positive only after a bracket has been appended, so the buffer is non-empty
            // here. Quotes are not tracked, so commas or brackets inside string values also break
            // lines.
            if(level>0&&'\n'==sb.charAt(sb.length()-1)){
                sb.append(indent(level));
            }
            switch (c) {
                case '{':
                    sb.append(c+"\n");
                    level++;
                    break;
                case ',':
                    sb.append(c+"\n");
                    break;
                case '[':
                    sb.append(c+"\n");
                    level++;
                    break;
                case '}':
                case ']':
                    sb.append("\n");
                    // Extra closing brackets hold level at 0. For example, "{a:1,b:[2]}" becomes
                    // six lines: "{", "\ta:1,", "\tb:[", "\t\t2", "\t]", "}".
                    level--;
                    if(level<0){
                        level=0;
                    }
                    sb.append(indent(level));
                    sb.append(c);
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    private static String indent(int n) {
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<n;i++){
            sb.append("\t");
        }
        return sb.toString();
    }
}
