/*
 * A tree of per-job sessions with optional names and typed values. Each session belongs to one
 * job, links to a parent and lists its children, and setParent sets both links. findByName and
 * findValue search this node first and then its children depth-first in insertion order, while
 * getRoot and buildPath walk upward through parents. The child list is guarded by the session's
 * monitor, and searches iterate over copies of it.
 */
package com.elveza.android.lib.job;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.job.jobs.Job;

import java.util.ArrayList;
import java.util.List;

public final class JobSession {

    private final Job job;
    private JobSession parent;
    /**
     * Reused by every buildPath call, so only the returned String is a stable path.
     */
    private final StringBuilder builder = new StringBuilder(64);
    private final DataRecord data = new DataRecord();
    private final ArrayList<JobSession> children = new ArrayList<JobSession>();

    private String sessionName;
    private String path;

    public JobSession(Job job) {
        this.job = job;
    }

    public JobSession getParent() {
        return this.parent;
    }

    public JobSession getRoot() {
        // Follows parent links to the topmost session; a session with no parent is its own root.
        JobSession prev = this.parent, root = this;
        while (prev != null) {
            root = prev;
            prev = prev.getParent();
        }
        return root;
    }

    public synchronized List<JobSession> getChildren() {
        // Returns a shallow copy so callers and recursive searches can iterate while other threads
        // add children.
        return (ArrayList<JobSession>) this.children.clone();
    }

    synchronized void addChild(JobSession child) {
        // JobSession does not override equals, so contains compares identity and the same session
        // is listed only once even if setParent is repeated.
        if (!children.contains(child)) {
            children.add(child);
        }
    }

    /**
     * Does not detach from an earlier parent, so re-parenting leaves the session listed under
     * both; a null parent throws after the field has already been set.
     */
    public void setParent(final JobSession parent) {
        this.parent = parent;
        parent.addChild(this);
    }

    public JobSession findByName(String name) {
        if (name != null && name.equals(sessionName)) {
            return this;
        }
        for (JobSession child : getChildren()) {
            if (child != null) {
                final JobSession name1 = child.findByName(name);
                if (name1 != null) return name1;
            }
        }
        return null;
    }

    public void setSessionName(final String name) {
        // The name can be set once; later names are ignored and null never clears it.
        if (this.sessionName == null && name != null) {
            this.sessionName = name;
        }
    }

    public String getSessionName() {
        return sessionName;
    }

    public String buildPath() {
        builder.setLength(0);
        // Replacing a null name with "" also blocks any later setSessionName.
        if (sessionName == null) {
            sessionName = "";
        }
        // Example: a session named "load" for job 7 under an unnamed parent for job 3 yields
        // "◇load(#7)←(#3)◆", this node first and its ancestors after.
        builder.append('\u25c7' + sessionName + "(#" + job.getId() + ")");
        JobSession prev = this.parent;
        while (prev != null) {
            String parentName = prev.getSessionName();
            if (parentName == null) parentName = "";
            builder.append('\u2190' + parentName + "(#" + prev.getJob().getId() + ")");
            prev = prev.getParent();
        }
        builder.append('\u25c6');
        return this.path = builder.toString();
    }

    public String getPath() {
        // Cached on the first call, so later changes to names or parents show only after buildPath
        // runs again.
        if (path == null) path = buildPath();
        return this.path;
    }

    public Job getJob() {
        return this.job;
    }

    public <V> V getValue(DataKey<V> key) {
        return this.data.get(key);
    }

    public <V> V getValueOrDefault(DataKey<V> key, V def) {
        return this.data.getOrDefault(key, def);
    }

    /**
     * Unlike getValue, this also searches descendants depth-first; a null stored here counts as
     * absent, so a child's value is returned instead.
     */
    public <V> V findValue(DataKey<V> key) {
        if (key == null) return null;
        V value = this.data.get(key);
        if (value != null) return value;
        for (JobSession child : getChildren()) {
            if (child != null) {
                value = child.findValue(key);
                if (value != null) return value;
            }
        }
        return null;
    }

    public <V> void setValue(DataKey<V> key, V value) {
        this.data.put(key, value);
    }

    @Override
    public String toString() {
        return "<Session#" + job.getId() + "#" + sessionName + ">";
    }
}
