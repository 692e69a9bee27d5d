package com.melsaro.rum.engine.common.http;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultMethodRetryHandler;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 *         An object of <code>HttpSender</code> class hides
 *         the HTTP client Jakarta implementation.
 *         
 *         The <code>HttpSender</code> object is used to send an HTTP request.
 *         Using the <code>HttpSender</code> object, the sender can send an HTTP request in three steps:
 *           <ol>
 *           <li>Configure the sender's HTTP settings and request. A sender can configure them using 
 *           the methods <code>setHttpSettings()</code>, <code>setMethodGet()</code>, <code>setMethodPost()</code>,
 *           <code>addPostParam()</code> and <code>setBinaryPostData()</code>.</li>
 *           <li>Send the configured HTTP request with <code>execute()</code>.</li>
 *           <li>Get the HTTP response. In order to get the HTTP response, a sender can call the methods - 
 *           <code>getStatusCode()</code>, <code>getResponseBody()</code>, <code>getResponseBodyAsString()</code> and
 *               <code>getResponseAsInputStream()</code>.</li>
 *           </ol>
 *           <p>
 *           For proper use of the object, please use the methods in the order(1, 2, 3) we specified and 
 *           don't issue out of sequence methods calling. Reading the response body releases the connection,
 *           so the body can be read only once per request.</p>
 *           <p>
 *         For example, a sender which sends an HTTP request with POST method:</p>
 *         <pre>
 *         <code>
 *         HttpSender sender = new HttpSender(httpSettings);
 * 
 *         sender.addPostParam("param1","value");
 *         ...
 *         sender.addPostParam("params","value");
 * 
 *         sender.execute();
 *         int status = sender.getStatusCode();
 *         String page = sender.getResponseBodyAsString();
 *         </code>
 *         </pre>
 *          
 *         Another example - a sender which sends an HTTP request with GET method:
 *         <pre>
 *         <code>
 *          HttpSender sender = new HttpSender(httpSettings);
 * 
 *          sender.setMethodGet();
 *          sender.execute();
 *          int status = sender.getStatusCode();
 *          InputStream stream = sender.getResponseAsInputStream();
 *         </code>
 *         </pre>
 *          
 *         Another example - a sender which sends an HTTP request with POST method and setting the binary POST data:
 *         <pre>
 *         <code>
 *         HttpSender sender = new HttpSender(httpSettings);
 *         
 *         byte[] postData = ...
 *         sender.setBinaryPostData(postData);
 * 
 *         sender.execute();
 *         int status = sender.getStatusCode();
 *         String page = sender.getResponseBodyAsString();
 *         </code>
 *         </pre>
 *         
 */
public class HttpSender {

	/**
	 * The HTTP client
	 */
	private HttpClient client;
	/**
	 * The HTTP state
	 * it contains the proxy auth credentials and the
	 * destination server authentication credentials
	 */
	private HttpState state;
	/**
	 * The host configuration
	 */
	private HostConfiguration hostConfig;
	
	private DefaultMethodRetryHandler retryHandler;
	
	private boolean useAuth;

	private String path;
	
	private HttpMethod newMethod = null;
	private HttpMethod executedMethod = null;

	/**
	 * Constructer for HttpSender
	 * 
	 * @param settings
	 *            The HTTP settings
	 * @throws HttpConfigurationException
	 *             in case of bad HTTP settings
	 */
	public HttpSender(HttpSettings settings) throws HttpConfigurationException {
		
		client = new HttpClient(); 
		state = client.getState();
		hostConfig = client.getHostConfiguration();
		client.setStrictMode(true);

		setHttpSettings(settings);
	}

	public void setHttpSettings(HttpSettings settings)
			throws HttpConfigurationException {
		path = settings.getPath();
		// A null path is rejected before any other setting is applied.
		if (path == null) throw new HttpConfigurationException("No url is set");
		// The path is also applied to a method already selected. executeMethod sets it again
		// before sending.
		if (newMethod != null) newMethod.setPath(settings.getPath());
		retryHandler = new DefaultMethodRetryHandler();
		retryHandler.setRequestSentRetryEnabled(settings.isRetryOnSent());
		retryHandler.setRetryCount(settings.getRetriesOnRecoverableException());

		// set connection timeout
		client.setConnectionTimeout(settings.getConnectionTimeoutMS());
		// set the socket read timeout
		client.setTimeout(settings.getRequestTimeoutMS());
	
		if (settings.isUseAuth()) {
			useAuth = true;
			Credentials credentials = createNTCredentials(settings.getAuthUserName(), settings.getAuthPassword(), settings.getClientHost(), settings.getAuthDomain());
			// A null realm makes these credentials apply to any realm on the settings' host.
			state.setCredentials(null, settings.getHost(), credentials);
		}
							
		if (settings.isUseProxy()) {
			hostConfig.setProxy(settings.getProxyHost(), settings.getProxyPort());
			if (settings.isUseProxyAuth()) {
				useAuth = true;
				Credentials proxyCred = createNTCredentials(settings.getProxyUserName(), settings.getProxyPassword(), settings.getProxyHost(), settings.getProxyAuthDomain());
				state.setProxyCredentials(null, settings.getProxyHost(), proxyCred);
			}
		}
			
		// useAuth is never set back to false here, so a later call without auth keeps the earlier
		// credentials and preemptive mode.
		if (useAuth) {
			// Preemptive mode sends the credentials with the first request instead of waiting for
			// a 401 or 407 challenge.
			state.setAuthenticationPreemptive(true);
		}
		
		String host = settings.getHost();
		// A null host is set as an empty string.
		hostConfig.setHost(host == null? "" : host, settings.getHostConfigPort(), settings.getProtocol());	
	}

	protected int executeMethod(HttpMethod method) throws IOException {
		
		// The path is set here on every send, so it always comes from the latest settings.
		method.setPath(path);
			
		// GET follows redirects; POST never does.
		method.setFollowRedirects(method instanceof GetMethod); // httpclient 3.1 refuses it on POST (entity enclosing)
		if (method instanceof HttpMethodBase)
			((HttpMethodBase)method).setMethodRetryHandler(retryHandler);
		if (useAuth)
			method.setDoAuthentication(true);
			
		// The method's own host configuration is overwritten with the client's, so the request
		// goes to the host, port and protocol from the settings.
		HostConfiguration methodHostConf = method.getHostConfiguration();
		if (methodHostConf != null) {
			methodHostConf.setHost(hostConfig.getHost(),hostConfig.getPort(),hostConfig.getProtocol());
		}
		
		return client.executeMethod(method);
		
	}
		
	/**
	 * Send the request.
	 * <p>
	 * <code>setMethodGet()</code> or <code>setMethodPost()</code> and  <code>addPostParam()</code>
	 * should be called before calling this method. If no method was selected, a POST request is sent.
	 * A response left unread from a previous request is consumed and its connection released.
	 *
	 * @return the status-code
	 * @throws IOException
	 *             if failed to send
	 */
	public int execute() throws IOException
	{
		// A response left unread from the previous request is drained before its connection is
		// released. The finally block releases it even if draining fails.
		if (executedMethod != null) {
			try {
				executedMethod.getResponseBody();
			} finally {
				releaseConnection();
			}
		}
		
		// When neither GET nor POST was selected, an empty POST is sent. Clearing newMethod means
		// each configured method is sent once, and the next request must be configured again.
		if (newMethod == null) newMethod = new PostMethod();
		executedMethod = newMethod;
		newMethod = null;
			
		return executeMethod(executedMethod);
	}

	/**
	 * Add POST parameter.
	 * These parameters will be sent when sending POST request.
	 * A call to this method will select the POST method
	 * @param key
	 *            The name of the parameter.
	 * @param value
	 *            The value of the parameter.
	 */
	public void addPostParam(String key, String value) {
		// An existing PostMethod is kept, so repeated calls add up parameters, including on one
		// set up by setBinaryPostData. A selected GET is replaced by a new POST.
		if (!(newMethod instanceof PostMethod)) newMethod = new PostMethod();
			
		((PostMethod)newMethod).addParameter(key, value);
	}
	
	/**
	 * Set the binary POST data, with is as a source
	 * A call to this method will select the POST method
	 * @param is - input stream
	 */
	public void setBinaryPostData(InputStream is)
	{
			PostMethod postMethod = new PostMethod();
			postMethod = new PostMethod();
			
			postMethod.setRequestBody(is);
			
			newMethod = postMethod;
	}

	/**
	 * Set the binary POST data, with is as a byte array
	 * A call to this method will select the POST method
	 * @param data
	 */
	public void setBinaryPostData(byte[] data)
	{
		setBinaryPostData(new ByteArrayInputStream(data));
	}

	
	/**
	 * Select the method of the request to GET
	 */
	public void setMethodGet() {
		newMethod = new GetMethod();
	}
	
	/**
	 * Select the method of the request to POST
	 */
	public void setMethodPost() {
		newMethod = new PostMethod();
	}
	
	/**
	 * Get the response body <code>byte[]</code>.
	 * 
	 * @return the response body in <code>byte[]</code>, or null if the method was not executed.
	 */
	public byte[] getResponseBody() throws IOException {
		
		// Null means no request was executed, or its body was already read or its stream closed.
		if( executedMethod == null )
			return null;
		
		byte[] response = executedMethod.getResponseBody();
		releaseConnection();

		return response;
		
	}
		
	/**
	 * Get the response body as String.
	 * 
	 * @return the response body as string, or null if the method was not executed.
	 */
	public String getResponseBodyAsString() throws IOException {
		
		if( executedMethod == null )
			return null;
		
		String response = executedMethod.getResponseBodyAsString();
		releaseConnection();

		return response;
		
	}

	/**
	 * Get the response body as input stream.
	 * 
	 * @return the response content as input stream, or null if the method was not executed.
	 * @throws IOException if the response stream cannot be obtained.
	 * 
	 */
	public InputStream getResponseAsInputStream() throws IOException {
		
		if( executedMethod == null )
			return null;
		
		// The connection stays held and executedMethod stays set until the returned stream is
		// closed, or until the next execute() drains it.
		return new ResponseInputStream(this, executedMethod);
		
	}
	
	/**
	* get the status code of the request
	* 
	* @return the status-code of the method-call, e.g. 200 (HttpURLConnection.HTTP_OK)
	* @throws IllegalStateException if the method was not executed.
	*/
	public int getStatusCode()
	{
		// This also throws after the response body has been read, because reading clears
		// executedMethod.
		if( executedMethod == null )
			throw new IllegalStateException("Method not executed");
		
		return executedMethod.getStatusCode();
	}

	/**
	* get the entire status line of the request
	* 
	* @return the status line of the method-call, e.g. "200 OK"
	* @throws IllegalStateException if the method was not executed.
	*/
	public String getStatusLine()
	{
		if( executedMethod == null )
			throw new IllegalStateException("Method not executed");
		
		return executedMethod.getStatusLine().toString();
	}
	
	private void releaseConnection() {
		executedMethod.releaseConnection();
		// Clearing executedMethod makes the body readable only once. After a read, getStatusCode()
		// and getStatusLine() throw IllegalStateException and the body getters return null.
		executedMethod = null;
	}

	private static NTCredentials createNTCredentials(String userName, String pass, String host, String domain) {
		
		if (domain != null && domain.length() > 0) {
			userName = new StringBuffer().append(domain).append("\\").append(userName).toString();
		}
		
		// A null password is sent as an empty string.
		if (pass == null) pass = "";
		
		return new NTCredentials(userName, pass, host, domain);
	}
	
	/**
	* Wrapper of InputStream that releases the connection when closed.
	*/
	public static class ResponseInputStream extends FilterInputStream
	{
		private final HttpSender sender;
		private HttpMethod method;
	
		public ResponseInputStream(HttpSender sender, HttpMethod method) throws IOException 
		{
			super(method.getResponseBodyAsStream());
			
			this.sender = sender;
			this.method = method;
		}
	
		public void close() throws IOException 
		{
			releaseMethod();
			
			super.close();
		}

		private void releaseMethod()
		{
			// Only the sender's current method is released. A stream kept from an earlier request
			// cannot release the connection of a request executed after it.
			if( method.equals(sender.executedMethod) )
			{
				sender.releaseConnection();
			}
		}
	}
}
