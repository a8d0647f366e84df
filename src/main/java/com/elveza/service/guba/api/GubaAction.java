package com.elveza.service.guba.api;

/**
 * A key of an exchange between a guba page and its host (see ActionKeys): the type of what goes
 * in and of what comes out. A callback compares the key it is given with the keys it knows and
 * casts the input and its answer with the key's types.
 */
public class GubaAction<I, O> {
    private final Class<I> mInputClass;
    private final Class<O> mOutputClass;

    public GubaAction(Class<I> inputClass, Class<O> outputClass) {
        mInputClass = inputClass;
        mOutputClass = outputClass;
    }

    public I castInput(Object input) {
        return mInputClass.cast(input);
    }

    public O castOutput(Object output) {
        return mOutputClass.cast(output);
    }
}
