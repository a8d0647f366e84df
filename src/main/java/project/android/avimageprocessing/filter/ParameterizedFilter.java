/*
 * A SingleSourceFilter whose shader sources and uniform values are set at run time by uniform
 * name. Each typed map keeps the latest value per name. The first time a name enters a map, and on
 * every shader change, reInitialize is called so the program's handles are set up again.
 * initShaderHandles then stores a location for every key of every map, and passShaderValues
 * uploads each value after the base uniforms. The constructor seeds both sources with the base
 * class's defaults.
 */
package project.android.avimageprocessing.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Map;

public class ParameterizedFilter extends SingleSourceFilter {
    /**
     * Holds one location per name across all maps; a name absent from the shader gets -1, which GL
     * ignores on upload.
     */
    private Map<String,Integer> uniformLocations = new HashMap<String, Integer>();

    private Map<String,Integer> intParams = new HashMap<String, Integer>();
    private Map<String,Float> floatParams = new HashMap<String, Float>();
    private Map<String,PointF> pointParams = new HashMap<String, PointF>();
    /**
     * Array values are stored as passed, not copied, so later edits to the caller's array appear
     * on the next upload.
     */
    private Map<String,float[]> vec3Params = new HashMap<String, float[]>();
    private Map<String,float[]> vec4Params = new HashMap<String, float[]>();
    private Map<String,float[]> mat3Params = new HashMap<String, float[]>();
    private Map<String,float[]> mat4Params = new HashMap<String, float[]>();
    private Map<String,float[]> floatArrayParams = new HashMap<String, float[]>();

    private String fragmentSource;
    private String vertexSource;

    public ParameterizedFilter() {
        super();
        // The super getters are used because this class's overrides would return fields that are
        // still null at this point.
        setFragmentShader(super.getFragmentShader());
        setVertexShader(super.getVertexShader());
    }


    /**
     * Only a new key triggers reInitialize; setting an existing key just replaces its value for
     * the next passShaderValues.
     */
    public void setIntParam(String key, int value){

        if(!intParams.containsKey(key))
        {
            reInitialize();
        }
        intParams.put(key, value);
    }

    public void setFloatParam(String key, float value){

        if(!floatParams.containsKey(key))
        {
            reInitialize();
        }
        floatParams.put(key, value);
    }

    public void setPointParam(String key, PointF value){
        if(!pointParams.containsKey(key)) {
            reInitialize();
        }
        pointParams.put(key, value);
    }
    public void setVec3Param(String key, float[] value){
        if(!vec3Params.containsKey(key))
        {
            reInitialize();
        }
        vec3Params.put(key, value);
    }

    public void setVec4Param(String key, float[] value){
        if(!vec4Params.containsKey(key))
        {
            reInitialize();
        }
        vec4Params.put(key, value);
    }

    public void setMat3Param(String key, float[] value){
        if(!mat3Params.containsKey(key))
        {
            reInitialize();
        }
        mat3Params.put(key, value);
    }

    public void setMat4Param(String key, float[] value){
        if(!mat4Params.containsKey(key))
        {
            reInitialize();
        }
        mat4Params.put(key, value);
    }

    public void setFloatArrayParam(String key, float[] value){
        if(!floatArrayParams.containsKey(key))
        {
            reInitialize();
        }
        floatArrayParams.put(key, value);
    }

    /**
     * Also called from the constructor; every call resets initialization, even when the source is
     * unchanged.
     */
    public void setFragmentShader(String frag)
    {
        fragmentSource = frag;
        reInitialize();
    }

    public void setVertexShader(String vert)
    {
        vertexSource = vert;
        reInitialize();
    }



    @Override
    protected String getFragmentShader() {
        return fragmentSource;
    }

    @Override
    protected String getVertexShader() {
        return vertexSource;
    }

    /**
     * Every key must already have an entry in uniformLocations from initShaderHandles, which a new
     * key gets only after reInitialize has taken effect. Keys shared by two maps share one
     * location, and the map uploaded later wins; for example, a float value overrides an int value
     * of the same name.
     */
    @Override
    protected void passShaderValues() {
        super.passShaderValues();

        // int values are uploaded as float uniforms
        for(String key : intParams.keySet())
            GLES20.glUniform1f(uniformLocations.get(key), intParams.get(key));

        for(String key : floatParams.keySet())
            GLES20.glUniform1f(uniformLocations.get(key), floatParams.get(key));

        for(String key : pointParams.keySet())
            GLES20.glUniform2f(uniformLocations.get(key), pointParams.get(key).x, pointParams.get(key).y);

        for(String key : vec3Params.keySet())
            GLES20.glUniform3f(uniformLocations.get(key), vec3Params.get(key)[0], vec3Params.get(key)[1], vec3Params.get(key)[2]);

        for(String key : vec4Params.keySet())
            GLES20.glUniform4f(uniformLocations.get(key), vec4Params.get(key)[0], vec4Params.get(key)[1], vec4Params.get(key)[2], vec4Params.get(key)[3]);

        // Matrices are uploaded untransposed, so the arrays must be column-major with at least 9
        // or 16 floats.
        for(String key : mat3Params.keySet())
            GLES20.glUniformMatrix3fv(uniformLocations.get(key),1,false,mat3Params.get(key), 0);

        for(String key : mat4Params.keySet())
            GLES20.glUniformMatrix4fv(uniformLocations.get(key),1,false,mat4Params.get(key), 0);

        // The count is the array length, so a float[n] fills n elements of a float array uniform.
        for(String key : floatArrayParams.keySet())
            GLES20.glUniform1fv(uniformLocations.get(key), floatArrayParams.get(key).length, floatArrayParams.get(key), 0);
    }

    @Override
    protected void initShaderHandles() {
        // Runs after the base lookups and uses the linked programHandle.
        super.initShaderHandles();

        for(String key : intParams.keySet())
            uniformLocations.put(key, GLES20.glGetUniformLocation(programHandle, key));

        for(String key : floatParams.keySet())
            uniformLocations.put(key, GLES20.glGetUniformLocation(programHandle, key));

        for(String key : pointParams.keySet())
            uniformLocations.put(key, GLES20.glGetUniformLocation(programHandle, key));

        for(String key : vec3Params.keySet())
            uniformLocations.put(key, GLES20.glGetUniformLocation(programHandle, key));

        for(String key : vec4Params.keySet())
            uniformLocations.put(key, GLES20.glGetUniformLocation(programHandle, key));

        for(String key : mat3Params.keySet())
            uniformLocations.put(key, GLES20.glGetUniformLocation(programHandle, key));

        for(String key : mat4Params.keySet())
            uniformLocations.put(key, GLES20.glGetUniformLocation(programHandle, key));

        for(String key : floatArrayParams.keySet())
            uniformLocations.put(key, GLES20.glGetUniformLocation(programHandle, key));
    }
}
