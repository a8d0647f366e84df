/*
 * Fluent builder that turns a protocol, request map, callbacks and lifecycle bindings into a
 * runnable Job. build chains a SocketRequestJob into a SocketResponseJob that carries the success
 * and fail callbacks. If looping is on, it wraps the chain in a loop whose interval is
 * timeoutMillis and whose lives are the bound lifecycles plus an alive check. Every built job gets
 * the tag and dedupRunner as its start hook, which cancels other jobs started with the same
 * non-empty tag through the shared static pendingJobs list. When a push-request job finishes
 * cancelled, a push cancel is sent for it. build stores the request and response jobs in builder
 * fields that the finish hook and alive check read later, so building again from one builder
 * repoints earlier jobs' hooks.
 */
package com.elveza.android.sdk.net.socket.job;

import android.view.View;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.JobFinishListener;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.sdk.net.socket.lifecycle.ActivityLife;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.sdk.net.socket.lifecycle.ViewLife;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.util.LogUtil.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SocketJobBuilder {

    private Converter<DataMap, byte[]> protocol;

    private DataMap requestParam;

    private JobCallback runOnSuccess;

    private JobCallback runOnFail;

    private JobCallback runOnCancel;

    /**
     * Shared by all bind and checker methods. The request job gets a copy at build time, and the
     * loop gets the list after the alive check is appended.
     */
    private List<LoopJob.Life> lifeCycles = new ArrayList<>();

    private boolean looping;

    private String tag;

    /**
     * Read only as the loop interval in build and buildBatch, not as a request timeout;
     * non-looping jobs ignore it.
     */
    private long timeoutMillis;

    private boolean batch;

    /**
     * Only read by buildBatch, which needs it non-empty.
     */
    private SocketJobBuilder[] subBuilders;

    private SocketRequestJob.ParamModifier sendInterceptor;

    private SocketRequestJob.TokenListener receiveInterceptor;

    /**
     * Set by build and read later by the finish hook and the alive check, so they see the job from
     * the latest build.
     */
    private SocketRequestJob currentJob;

    private SocketResponseJob responseJobBuilder;

    /**
     * Key under which a batch result maps each sub-builder tag to that sub-job's response result.
     */
    private static final DataKey<HashMap<String, DataMap>> batchResultKey = DataKey.of("BATCH_RESULT");

    /**
     * Static and shared by every builder. It is guarded by synchronizing on the list itself and
     * holds jobs through weak references so finished jobs can be collected.
     */
    private final static LinkedList<TaggedJob> pendingJobs = new LinkedList<>();

    // On start, cancels any other job registered under the same tag and registers this one
    private final JobCallback dedupRunner = new JobCallback() {
        @Override
        public void run(final Job job) {
            // An empty tag opts out: the automatic push cancel is built with "" so it neither
            // cancels nor gets cancelled.
            if (tag != null && !tag.isEmpty()) {
                synchronized (pendingJobs) {
                    final Iterator<TaggedJob> iterator = pendingJobs.iterator();
                    while (iterator.hasNext()) {
                        final TaggedJob taggedJob = iterator.next();
                        // Entries whose job has been collected are pruned while scanning.
                        if (taggedJob == null || taggedJob.tag == null || taggedJob.job == null || taggedJob.job.get() == null) {
                            iterator.remove();
                        } else {
                            if (taggedJob.tag.equals(tag)) {
                                final Job oldJob = taggedJob.job.get();
                                // The starting job itself is skipped. The old job is cancelled
                                // whatever its state; the warning is only logged when it was still
                                // waiting or running.
                                if (oldJob != null && oldJob != job) {
                                    if (oldJob.getStatus().isWaiting() || oldJob.getStatus().isRunning()) {
                                        Logger2.warn("EmSocketJobBuilder", "a same tag job started：" + job + ", cancel the old job: " + oldJob);
                                    }
                                    oldJob.cancel();
                                }
                                // Removing every match before adding leaves at most one entry per
                                // tag once the lock is released.
                                iterator.remove();
                            }
                        }
                    }

                    pendingJobs.add(new TaggedJob(tag, new WeakReference<>(job)));
                }
            }
        }
    };

    /**
     * 以弱引用持有某tag对应的job
     */
    private static class TaggedJob {
        private final String tag;
        private final WeakReference<Job> job;

        private TaggedJob(String tag, WeakReference<Job> job) {
            this.tag = tag;
            this.job = job;
        }
    }

    /**
     * Fails fast with the argument name in the message, for example "tag can not be null!".
     */
    private static void requireNonNull(Object obj, String name) {
        if (obj == null) {
            throw new NullPointerException(name + " can not be null!");
        }
    }

    /**
     * Both are required, but an empty tag is allowed and turns off same-tag cancelling.
     */
    private SocketJobBuilder(Converter<DataMap, byte[]> protocol, String tag) {
        requireNonNull(protocol, "protocol");
        requireNonNull(tag, "tag");

        this.protocol = protocol;
        this.tag = tag;
    }

    public static SocketJobBuilder create(Converter<DataMap, byte[]> protocol, String tag) {
        return new SocketJobBuilder(protocol, tag);
    }

    public SocketJobBuilder setRequestParam(DataMap requestParam) {
        requireNonNull(requestParam, "requestParam");

        this.requestParam = requestParam;
        return this;
    }

    public SocketJobBuilder setRunOnSuccess(JobCallback runOnSuccess) {
        requireNonNull(runOnSuccess, "runOnSuccess");

        this.runOnSuccess = runOnSuccess;
        return this;
    }

    public SocketJobBuilder setRunOnFail(JobCallback runOnFail) {
        requireNonNull(runOnFail, "runOnFail");

        this.runOnFail = runOnFail;
        return this;
    }

    public SocketJobBuilder setRunOnCancel(JobCallback runOnCancel) {
        requireNonNull(runOnCancel, "runOnCancel");

        this.runOnCancel = runOnCancel;
        return this;
    }

    /* The names that the code-table updaters use (request/onSuccess/onFail/persistent). */

    public SocketJobBuilder request(DataRecord requestParam) {
        requireNonNull(requestParam, "requestParam");
        DataMap param = new DataMap();
        param.putAll(requestParam);
        return setRequestParam(param);
    }

    public SocketJobBuilder onSuccess(JobCallback runOnSuccess) {
        return setRunOnSuccess(runOnSuccess);
    }

    public SocketJobBuilder onFail(JobCallback runOnFail) {
        return setRunOnFail(runOnFail);
    }

    /** Bound to no lifecycle: a push request keeps its pushes coming until it is cancelled. */
    public SocketJobBuilder persistent() {
        lifeCycles.clear();
        return this;
    }

    public SocketJobBuilder enableLooping() {
        // This sets the interval to 5000 ms; a setTimeoutMillis call afterwards overrides it, and
        // one made before is lost.
        this.timeoutMillis = 5000L;
        this.looping = true;
        return this;
    }

    public SocketJobBuilder setTimeoutMillis(long timeoutMillis) {
        // Zero or negative values are ignored, so setTimeoutMillis(0) after enableLooping keeps
        // 5000.
        if (timeoutMillis > 0L) {
            this.timeoutMillis = timeoutMillis;
        }
        return this;
    }

    /** The looping pages' form of bindSessionLife: the job runs while the given life lets it. */
    public SocketJobBuilder setTimeoutMillis(LoopJob.Life life) {
        return bindSessionLife(life);
    }

    public SocketJobBuilder setSendInterceptor(SocketRequestJob.ParamModifier interceptor) {
        this.sendInterceptor = interceptor;
        return this;
    }

    public SocketJobBuilder setReceiveInterceptor(SocketRequestJob.TokenListener interceptor) {
        this.receiveInterceptor = interceptor;
        return this;
    }

    public SocketJobBuilder bindLifecycle(android.app.Activity whose) {
        lifeCycles.add(new ActivityLife(whose));
        return this;
    }

    public SocketJobBuilder bindLifecycle(android.support.v4.app.Fragment whose) {
        lifeCycles.add(new FragmentLife(whose));
        return this;
    }

    public SocketJobBuilder bindLifecycle(View whose) {
        lifeCycles.add(new ViewLife(whose));
        return this;
    }

    public SocketJobBuilder bindLifecycle(LoopJob.Life life) {
        lifeCycles.add(life);
        return this;
    }

    /** Adds a check run before each loop (as FragmentActiveChecker): a dead check ends the job. */
    public SocketJobBuilder addChecker(LoopJob.Life checker) {
        lifeCycles.add(checker);
        return this;
    }

    /** Binds a market-session life (MarketSessionLife): the job sleeps outside that session. */
    public SocketJobBuilder bindSessionLife(LoopJob.Life sessionLife) {
        lifeCycles.add(sessionLife);
        return this;
    }

    public Job build() {
        Job job;
        if (batch) {
            job = buildBatch();
        } else {

            // A missing request map becomes an empty one rather than failing.
            if (requestParam == null) {
                requestParam = new DataMap();
            }

            currentJob = new SocketRequestJob(protocol, requestParam);
            responseJobBuilder = new SocketResponseJob(currentJob);

            currentJob.setParamModifier(sendInterceptor);
            currentJob.setTokenListener(receiveInterceptor);
            // A copy: the loop's alive check added below must not end the push request itself.
            currentJob.setLives(new ArrayList<>(lifeCycles));

            // The response job runs only after the request job. The cancel callback and the finish
            // hook are attached to the combined chain.
            Job build = currentJob
                    .then(responseJobBuilder
                            .onSuccess(runOnSuccess)
                            .onFail(runOnFail))
                    .onCancel(runOnCancel)
                    .onFinish(new JobFinishListener() {
                        @Override
                        public void onFinish(Job at) {
                            // A copy is edited so the finished job's own parameters are not
                            // changed.
                            DataMap paramsCopy = currentJob.copyParam();
                            Converter protocol = currentJob.getCodec();
                            // a cancelled push request job sends a push cancel for itself
                            if (protocol instanceof PushProtocol) {
                                PushType push = paramsCopy.get(PushProtocol.KEY_PUSH_TYPE);
                                // Only a PUSH_REQUEST that ended cancelled triggers the follow-up,
                                // so success and failure do not cancel the push.
                                if (push == PushType.PUSH_REQUEST && currentJob.getStatus().isCancelled()) {
                                    // The cancel targets the start id of the request job, not its
                                    // job id.
                                    paramsCopy.put(SocketRequestJob.pushCancelTargetKey, currentJob.getStartId());
                                    paramsCopy.put(PushProtocol.KEY_PUSH_TYPE, PushType.PUSH_CANCEL);
                                    Logger2.warn("EmSocketJobBuilder", "auto cancel the taget push request job,  job-id: " + currentJob.getId());
                                    // The follow-up has an empty tag, no lifecycle and no looping,
                                    // so it runs once and skips same-tag cancelling.
                                    SocketJobBuilder
                                            .create(protocol, "")
                                            .setRequestParam(paramsCopy)
                                            .build().start();
                                }
                            }
                        }
                    });

            // The alive life is appended to the builder's own list, so each later build from this
            // builder adds one more.
            if (looping) {
                LoopJob.Life aliveLife = new LoopJob.Life() {
                    @Override
                    public State check(LoopJob job) {
                        // 请求与响应任一死亡, 即代表此次心跳链结束
                        return currentJob.getStatus().isFinished() || responseJobBuilder.getStatus().isFinished() ? State.STATE_DEAD : State.STATE_ALIVE;
                    }

                    @Override
                    protected void onTick(LoopJob job) {
                    }

                    @Override
                    protected void onReset(LoopJob job) {
                    }
                };
                lifeCycles.add(aliveLife);
                // For the heartbeats, enableLooping then setTimeoutMillis(12000L) gives a 12000 ms
                // interval between rounds.
                build = build.loop().setInterval(timeoutMillis).setLives(lifeCycles.toArray(new LoopJob.Life[0]));
            }
            // Tag and start hook go on the outermost job, which is the loop when looping, so dedup
            // cancels the whole loop.
            job = build
                    .setTag(tag)
                    .onStart(dedupRunner);
        }

        return job;
    }

    /**
     * Sub-builders are built first so each one's responseJobBuilder is set before the success
     * callback reads its result. Results are keyed by sub tag, so two subs with the same tag leave
     * only the later one's result.
     */
    private Job buildBatch() {
        validateSubBuilders();
        final Job[] subJobs = new Job[subBuilders.length];
        for (int i = 0; i < subBuilders.length; i++) {
            subJobs[i] = subBuilders[i].build();
        }
        Job job = Job.batch(subJobs)
                .onCancel(runOnCancel)
                .onFail(runOnFail)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job result) {
                        DataMap arg = new DataMap();
                        HashMap<String, DataMap> subResults = new HashMap<>();
                        for (SocketJobBuilder comb : subBuilders) {
                            subResults.put(comb.tag, comb.responseJobBuilder.getResult());
                        }
                        arg.put(batchResultKey, subResults);
                        result.setResult(arg);
                        runOnSuccess.run(result);
                    }
                });
        // A looping batch takes this builder's interval and lives as they are, without an alive
        // check.
        return (looping ? job.loop()
                .setInterval(timeoutMillis)
                .setLives(lifeCycles.toArray(new LoopJob.Life[0])) : job)
                .setTag(tag)
                .onStart(dedupRunner);
    }

    /**
     * Rules each sub-builder must pass: there must be at least one, and none may be looping or
     * batch. A push-protocol sub must have its push type set explicitly to REQUEST.
     */
    private void validateSubBuilders() {
        if (subBuilders.length == 0) {
            throw new RuntimeException("no job builder found!");
        }
        for (SocketJobBuilder sub : subBuilders) {
            if (sub.looping) {
                throw new RuntimeException("this nested sub-job can not be looper job in batch job builder! tag: " + sub.tag);
            }
            if (sub.batch) {
                throw new RuntimeException("this nested sub-job can not be batch job in batch job builder! tag: " + sub.tag);
            }
            if (sub.protocol instanceof PushProtocol && sub.requestParam.get(PushProtocol.KEY_PUSH_TYPE) != PushType.REQUEST) {
                throw new RuntimeException("this nested sub-job must be explicit non-push job in batch job builder! tag: " + sub.tag);
            }
        }
    }

}
