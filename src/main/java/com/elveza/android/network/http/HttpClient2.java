/*
 * Sends HTTP requests and hands each response body to a handler chosen from the request's type
 * byte. execute flattens a request tree into its leaf requests. For each leaf it opens a
 * connection, copies headers, writes any body as a POST, reads the status and passes the body or
 * error stream to the handler's parse. Failed leaves are retried after their address is reloaded.
 * The connection and streams live in instance fields shared by all calls on the instance, and
 * cleanup releases them after every attempt. executeOld is a stricter variant with no retries that
 * gives up at the first non-200 leaf.
 */
package com.elveza.android.network.http;

import android.content.Context;
import android.os.Build;

import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class HttpClient2 {

	private static final String TAG = "HttpClient";
	
	/**
	 * Status recorded by openStreams on the execute path; the executeOld path never sets it.
	 */
	private int responseCode;
	
	/**
	 * The instance hash in the tag lets the log lines of different clients be told apart.
	 */
	private LogFactory.Logger logger = LogFactory.getLogger(TAG + hashCode());
	
	/**
	 * Per-attempt state: connect, openStreams or openInputStream, and openOutputStream fill these
	 * fields, and cleanup closes them and sets them back to null.
	 */
	private HttpConnection connection = null;

	private InputStream inputStream = null;
	
    private OutputStream outputStream = null;

    /**
     * Passed unchanged to HttpUtil.openConnection on every connect; setConnectTimeout and
     * setReadTimeout replace these values for later connections only.
     */
    private int connectTimeout = 20000;
    
    private int readTimeout = 30000;   
    
    private Context context = null;

    public HttpClient2()
    {
    }

    public HttpClient2(Context context) {
        this.context = context;
    }
    
    public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Runs one attempt for a single leaf and reports whether it counts as done. A non-200 status
	 * is not a failure here, because the error stream is parsed instead. It returns false on a
	 * NullPointerException or on an IOException other than ConnectException and
	 * UnknownHostException, so execute retries. Those two exceptions, and any other exception, are
	 * rethrown and end execute.
	 */
	private boolean fetchResponse(Request2 request, ResponseHandler response)
            throws Exception
    {
        try
        {
            logInfo(request.hashCode() + "", "start get resp in HttpClient," +
                    "url is==>>" + request.getUrl() + ",type is ==>>>" + request.getClass().getSimpleName());

          logInfo(request.hashCode() + "", "user-agent:" + NetConfig.userAgent);

            logInfo(request.hashCode()+"","make Connection start");
		    connect(request.getUrl());
		    logInfo(request.hashCode()+"","make Connection end");
            
            logInfo(request.hashCode()+"","make setProperty start");
            setRequestProperties(request);
            logInfo(request.hashCode()+"","make setProperty end");

            logInfo(request.hashCode()+"","make setContent start");
            writeBody(request);
            logInfo(request.hashCode()+"","make setContent end");
            
            logInfo(request.hashCode()+"","make getResponseCode start");
            // The status must be read before openStreams, which picks the body or error stream
            // from it.
            int responseCode = connection.getResponseCode();
            logInfo(request.hashCode() + "", "make getResponseCode start");

            logInfo(request.hashCode() + "", "make makeInputStream start");
            openStreams(responseCode);
            logInfo(request.hashCode() + "", "make makeInputStream start");
            
			// The flag is true when the global proxy name is cmwap or uniwap, ignoring case, and
			// the handler receives it as its isWap argument.
			boolean isWapFlag = false;
			String proxy = NetConfig.proxy;
			if(proxy != null && (proxy.equalsIgnoreCase("cmwap") || proxy.equalsIgnoreCase("uniwap")))
				isWapFlag = true;
            logInfo(request.hashCode()+"","make setHttpData start");
            
			// Parsing happens inside the try, so the finally cleanup closes the stream only after
			// the handler has read it.
			response.parse(connection.getUrlConnection(), inputStream, request, isWapFlag);
			logInfo(request.hashCode()+"","make setHttpData start");
            
        }catch(NullPointerException npe){
        	Logger2.e("httpClient_request", "getResponse():retry null");
        	npe.printStackTrace();
        	logError(request.hashCode()+"", npe);
        	return false;
        }catch(IOException ioe){
        	// Unreachable-host errors are rethrown instead of retried, so execute ends at once
        	// instead of spending the leaf's remaining attempts.
        	if(ioe instanceof ConnectException || ioe instanceof UnknownHostException){
        		Logger2.e("httpClient_request", "getResponse():go exception2 "
        				+ ioe.getMessage());
        		throw ioe;
        	}else{
        		Logger2.e("httpClient_request", "getResponse():retry IOException");
        		ioe.printStackTrace();
        		logError(request.hashCode()+"", ioe);
        		return false;
        	}
        }catch(Exception e){
           	e.printStackTrace();
           	Logger2.e("httpClient_request", "getResponse():go exception " 
           			+ e.getMessage());
           	logError(request.hashCode()+"", e);
           	throw e;
        }finally{
        	// Runs on success, on return false and on rethrow, so the next attempt starts without
        	// this attempt's connection.
        	cleanup("Func SocketClient.getResponse(bottom) call clean up");
        }
        return true;
    }
	
	/*******************************************************
	 * 内部向服务器请求信息
	 ******************************************************/
	public ResponseHandler execute(Request2 request) throws Exception {
		// A null request, or a type with no handler, gives null without touching the network.
		if(request == null)
			return null;
		List<Request2> requestList = new LinkedList<Request2>();
		// Example: if the request's sub-requests are A and a composite holding B and C, the list
		// becomes A, B, C.
		collectRequests(requestList, request);
		
		ResponseHandler response = createResponse(request);
		
		if(response == null)
			return null;
		
        int totalRequest = requestList.size();
        
        // Leaves are tried in order. A leaf advances on success or once retryCount reaches its
        // getSize(). retryCount is reset for each leaf, so a failing leaf runs getSize() + 1 times.
        // The handler is returned even if the last attempt failed.
        for(int i = 0, retryCount = 0; i < totalRequest;)
        {	
        	int retryTimes =  requestList.get(i).getSize();
        	logInfo(requestList.get(i).hashCode()+"", "retryCount=>>" + i
        			+ ", retryTimes=>>" + retryTimes);
        	
		    // Worked case with getSize() 2 and every attempt failing: attempts run at retryCount
		    // 0, 1 and 2, and the third failure meets 2 >= 2 and advances. That is three attempts
		    // in total.
		    if (fetchResponse(requestList.get(i), response)
		            || retryCount >= retryTimes)
		    {
	    		 i++;
	    		 retryCount = 0;
	    		 continue;
		    }
            retryCount++;
            // A fresh handler drops the partial parse of the failed attempt. It is built from the
            // top-level request, and the address lookup updates the failing leaf, using the leaf's
            // URL.
            response = createResponse(request);
            loadCachedPayload(requestList.get(i), requestList.get(i).getUrl());
        }

		// A new handler is made only after a failure, so a leaf that succeeds on its first try
		// parses into the same handler the previous leaf used.
		return response;
	}
	
	/**
	 * Single attempt for executeOld. It first clears anything left open, treats any status other
	 * than 200 as failure and returns false without parsing, and rethrows every exception after
	 * logging it.
	 */
	private boolean fetchResponseOld(Request2 request, ResponseHandler response)
            throws Exception
    {
        try
        {
            // Errors from this pre-cleanup are printed and ignored so the attempt still goes
            // ahead.
            cleanup("Func SocketClient.getResponseOld(head) call clean up");
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            connect(request.getUrl());
            setRequestProperties(request);
            writeBody(request);

            int responseCode = connection.getResponseCode();
            Logger2.debug(TAG, "the responseCode is:" + responseCode);

            if (responseCode == HttpConnection.HTTP_OK)
            {
                openInputStream();
            } 
            else
            {
                return false;
            }

			boolean isWapFlag = false;
			String proxy = NetConfig.proxy;
			if(proxy != null && (proxy.equalsIgnoreCase("cmwap")
					|| proxy.equalsIgnoreCase("uniwap")))
				isWapFlag = true;

			response.parse(connection.getUrlConnection(), inputStream, request, isWapFlag);
        }catch(Exception e){
            e.printStackTrace();
            logError(request.hashCode()+"", e);
            throw e;
        }finally{
            cleanup("Func SocketClient.getResponseOld(bottom) call clean up");
        }
        return true;
    }	
	
	/**
	 * Runs each leaf once, in order, with one shared handler. The first leaf that gets a non-200
	 * status makes the whole call return null, and exceptions propagate. There are no retries and
	 * no address reloads.
	 */
	public ResponseHandler executeOld(Request2 request) throws Exception {
		Logger2.debug(TAG, "getResponseOld start !!!!!!!!!!!!!!!!!!!");
		
		if(request == null)
			return null;
		
		ResponseHandler response = createResponse(request);
		if(response == null)
			return null;
		
		List<Request2> requestList = new LinkedList<Request2>();
		collectRequests(requestList, request);
		
	    int totalRequest = requestList.size();
	
	    for(int i = 0; i < totalRequest;)
	    {
	    	if(fetchResponseOld(requestList.get(i), response))
	    		i++;
	    	else
	    		return null;
	    }	
	    return response;
	}
	

    /**
     * For the three server request classes, a replacement is looked up through
     * EmNetManager.findServerAddress with a selector that differs per class and is stored as the
     * name or service name. A null lookup leaves the request unchanged. A TextRequest instead
     * takes the address as its URL directly, and other classes are left as they are.
     */
    private void loadCachedPayload(Request2 request, String address)
    {
	    if(request instanceof EncodedRequest)
		{
			String addrPayload = EmNetManager.getInstance().findServerAddress(address, 4);
			if (addrPayload == null) return;
			((EncodedRequest)request).setName(addrPayload);
		
		}
		else if(request instanceof NewServerRequest)
		{
			String addrPayload = EmNetManager.getInstance().findServerAddress(address, 1);
			if (addrPayload == null) return;
			((NewServerRequest)request).setServiceName(addrPayload);
		}
		else if(request instanceof OldServerRequest)
		{
			String addrPayload = EmNetManager.getInstance().findServerAddress(address, 2);
			if (addrPayload == null) return;
			((OldServerRequest)request).setServiceName(addrPayload);
		}
		else if (request instanceof TextRequest) {
			((TextRequest) request).setUrl(address);
		}
        else if(request instanceof CompositeRequest)
		{
		}


    }
    
    private void setPayload(Request2 request, String value)
	{
		if (request instanceof EncodedRequest)
		{
			((EncodedRequest)request).setName(value);
		}
		else if (request instanceof NewServerRequest)
		{
			((NewServerRequest)request).setServiceName(value);
		}
		else if (request instanceof OldServerRequest)
		{
			((OldServerRequest)request).setServiceName(value);
		}
		else if (request instanceof TextRequest) {
			((TextRequest) request).setUrl(value);
		}
        else if (request instanceof CompositeRequest) {
		}
	}
    
    /**
     * HttpHandler calls this when its watchdog fires, releasing the current connection and streams
     * from the watchdog's thread.
     */
    public void onTimeout()
    {
    	cleanup("Func HttpClient.onTimeout call clean up");
    }

    /**
     * Maps the type byte to a new handler: 3 gives NetworkResponse, 0 PacketResponse, 1
     * ResponseParser, 2 ResponseDecoder and 4 ImageResponse. Any other value gives null, and
     * execute then returns null.
     */
    private static ResponseHandler createResponse(Request2 request) {

    	byte type = request.getType();
    	if(type == 3)
    	{
    		return new NetworkResponse(request);
    	}
    	else if(type == 0)
    	{
    		PacketResponse packet = new PacketResponse();
    		// The identity hash stays the same for the life of the request object, so handlers
    		// rebuilt on retry keep the same request id.
    		packet.setReqId(Integer.toString(System.identityHashCode(request)));
	        // Only these three classes get a code; other type-0 requests leave the packet's code
	        // unset.
	        if(request instanceof NewServerRequest)
				packet.setCode(1);
			else if(request instanceof OldServerRequest)
				packet.setCode(2);
			else if(request instanceof EncodedRequest)
				packet.setCode(3);
	        return packet;
    	}
    	else if(type == 1)
    	{
    		ResponseParser parser = new ResponseParser();
    		return parser;	
    	}
    	else if(type == 2)
    	{
    		ResponseDecoder decoder = new ResponseDecoder();
    		return decoder;	
    	}
    	else if(type == 4)
    	{
    		ImageResponse decoder = new ImageResponse();
    		return decoder;	
    	}
    	return null;
	}

    /**
     * Depth-first flattening: a request whose getSubRequests is null is a leaf and is added, and
     * otherwise each child is visited in order. An empty sub-request list adds nothing, so execute
     * then returns its handler without any network call.
     */
    private static void collectRequests(List<Request2> list, Request2 request) {
    	List<? extends Request2> replicas = request.getSubRequests();
    	if(replicas == null)
    	{
    		list.add(request);
    		return;
    	}
    	int count = replicas.size();
    	for(int i = 0; i < count; i++)
    	{
    		collectRequests(list, replicas.get(i));
    	}
    }
	
	private void connect(String url)
	{
		String target = url;
		if(null == target)
			target = NetConfig.primaryHost;
		if(!target.startsWith("http"))
			target = "http://" + target;

		Logger2.debug(TAG, "Request Url:" + url);
		connection = HttpUtil.openConnection(target, connectTimeout, readTimeout);	
	}
	


	/**
	 * Any status other than 200 makes the handler read the error stream, which HttpURLConnection
	 * returns as null when the server sent no error body.
	 */
	private void openStreams(int responseCode) throws Exception
	{
		this.responseCode = responseCode;
		if(responseCode == HttpConnection.HTTP_OK)
			inputStream = connection.getInputStream();
		else
			inputStream = connection.getErrorStream();
	}
	
	  /** 
     *  Opens the response body stream.
     *  
     * @throws Exception 
     */  
	private void openInputStream() throws Exception
	{
		inputStream = connection.getInputStream();
	}
	
    private void openOutputStream() throws Exception
    {
        outputStream = connection.getOutputStream();
    }

    
    /**
     * The cast assumes getHeaders returns a Hashtable of strings; any other map type throws
     * ClassCastException, which fetchResponse rethrows. Hashtable enumeration order is
     * unspecified, so headers are not set in insertion order.
     */
    private void setRequestProperties(Request2 request) throws Exception
    {
        @SuppressWarnings("unchecked")
        Hashtable<String, String> headers = (Hashtable<String, String>) request.getHeaders();
        if(headers != null)
        {
            for(Enumeration<String> en = headers.keys();en.hasMoreElements();)
            {
                String name = en.nextElement();
                String val = headers.get(name);

                connection.setRequestProperty(name, val);
            }
        }	
    }
    
    /**
     * Writes the request body, if any, as a POST; errors propagate to the caller.
     *
     * @param request the request whose data is sent
     */
	public void writeBody(Request2 request) throws Exception
 {
  try
  {
   // Content-Type and Content-Length are defaulted only when the caller set no Content-Type. The
   // length comes from getLength(), not data.length. Every exception here propagates.
   byte[] data = request.getData();
   if(null != data)
   {
    String ct = connection.getRequestProperty("Content-Type");
    if(ct == null)
    {
     int length = request.getLength();
     connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
     connection.setRequestProperty("Content-Length", Integer.toString(length));
    }

    connection.setRequestMethod(HttpConnection.METHOD_POST);
    openOutputStream();
    outputStream.write(data);
   }
   else
   {
    // On API 14 and later, a request without data has output turned off explicitly; on older
    // versions the connection is left untouched.
    if(Build.VERSION.SDK_INT >= 14){
     connection.getUrlConnection().setDoOutput(false);
    }
   }
  }catch(Exception e){
   throw e;
  }
 }

	/**
	 * Closes the input stream, then the output stream, then disconnects, and sets each field to
	 * null only after its close succeeds. The first exception stops the sequence and is swallowed,
	 * so a field whose close failed keeps its value. HttpHandler also calls this from its own
	 * threads.
	 */
	public void cleanup(String caller) {
		logInfo(TAG, caller);
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}

			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}

			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
			Logger2.info("HTTP_CONN", "HttpClient Cleanup");
		} catch (Exception e) {
		}
	}
	
	private void logInfo(String reqUID, String msg)
	{
		String logInfo = "reqID===>>" + reqUID + " " + msg;
		logger.info(logInfo);
	}
	
	private void logError(String reqUID, Exception e)
	{
		String logInfo = "reqID===>>" + reqUID + " " + ", has exception";
		logger.info(logInfo);
		logger.error(e, e);
	}
	
	public void setConnectTimeout(int seconds)
	{
		connectTimeout = seconds;
	}
	
	public void setReadTimeout(int seconds)
	{
		readTimeout = seconds;
	}
}
