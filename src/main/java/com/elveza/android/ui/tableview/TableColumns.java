package com.elveza.android.ui.tableview;

import com.elveza.android.lib.net.socket.packet.Packet2;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table in order: each its title and the fields it shows (the first one the
 * field it sorts by).
 */
public class TableColumns {
    private final List<String> titles = new ArrayList<String>();
    private final List<Packet2[]> fields = new ArrayList<Packet2[]>();

    private TableColumns() {
    }

    public static TableColumns create() {
        return new TableColumns();
    }

    public TableColumns addColumn(String title, Packet2... columnFields) {
        titles.add(title);
        fields.add(columnFields == null ? new Packet2[0] : columnFields);
        return this;
    }

    public String[] getTitles() {
        return titles.toArray(new String[titles.size()]);
    }

    /** The fields of this column. */
    public Packet2[] getFields(int column) {
        return fields.get(column);
    }

    /** The column that sorts by this field, or -1. */
    public int indexOf(Packet2 sortField) {
        for (int i = 0; i < fields.size(); i++) {
            Packet2[] columnFields = fields.get(i);
            if (columnFields.length > 0 && columnFields[0] == sortField) {
                return i;
            }
        }
        return -1;
    }

    /** Every column's fields in order, each once. */
    public Packet2[] getAllFields() {
        List<Packet2> all = new ArrayList<Packet2>();
        for (Packet2[] columnFields : fields) {
            for (Packet2 field : columnFields) {
                if (!all.contains(field)) {
                    all.add(field);
                }
            }
        }
        return all.toArray(new Packet2[all.size()]);
    }
}
