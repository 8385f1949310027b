/*
 * Runs one HTTP GET or POST on an Android background thread and passes the result to native
 * callbacks. request() packs the URL, identifier, credentials, body and content type into six
 * strings for execute(). doInBackground builds the request, applies the shared static user agent
 * and timeout, reads and un-gzips the body, and returns a Request holder. onPostExecute then picks
 * the native success or error callback by status code. A thrown exception is reported from the
 * background thread and leaves the status at 0, so onPostExecute then makes no call.
 */
package webRequest.NuroEngineX;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

//--------------------------------------------------------------------------------------------------
public class WebRequestImplementation extends AsyncTask<String, Void, WebRequestImplementation.Request>
{
	//--------------------------------------------------------------------------------------------------
	// Request
	//
	public class Request
	{
		public Request()
		{
			m_kIdentifier = null;
			m_abResponseData = null;
			m_nStatuscode = 0;
		}

		/**
		 * The identifier stays a string until a callback parses it to an int.
		 */
		public String m_kIdentifier;
		public byte[] m_abResponseData;
		/**
		 * Stays 0 when no status line was obtained.
		 */
		public int m_nStatuscode;
	}

	//--------------------------------------------------------------------------------------------------
	private static final int DefaultTimeout = -1;
	/**
	 * Both settings are static and are read when doInBackground runs, so a change affects every
	 * request that has not reached that point yet.
	 */
	private static String userAgent = "";
	/**
	 * The -1 sentinel leaves the client's default timeouts untouched.
	 */
	private static int timeout = DefaultTimeout;

	//--------------------------------------------------------------------------------------------------
	public WebRequestImplementation()
	{

	}

	//--------------------------------------------------------------------------------------------------
	public static void userAgent(String userAgentString)
	{
		userAgent = userAgentString;
	}

	//--------------------------------------------------------------------------------------------------
	public static void timeout(int timeoutInSeconds)
	{
		timeout = timeoutInSeconds;
	}

	//--------------------------------------------------------------------------------------------------
	public static void request(String kUrl, String kIdentifier, String kWebServiceAuthenticationUsername, String kWebServiceAuthenticationPassword, String kBody, String kContentType)
	{
		WebRequestImplementation kWebRequest = new WebRequestImplementation();
		// The argument order must match indices 0 to 5 in doInBackground; a fresh task is made per
		// call because an AsyncTask instance can execute only once.
		kWebRequest.execute(kUrl, kIdentifier, kWebServiceAuthenticationUsername, kWebServiceAuthenticationPassword, kBody, kContentType);
	}

	//--------------------------------------------------------------------------------------------------
	protected Request doInBackground(String... _kParameters)
	{
		String kUrl = _kParameters[0];
		String kIdentifier = _kParameters[1];
		String kWebServiceAuthenticationUsername = _kParameters[2];
		String kWebServiceAuthenticationPassword = _kParameters[3];
		String kBody = _kParameters[4];
		String kContentType = _kParameters[5];

        // Stays empty when there is no entity or the request fails, so the result carries an empty
        // array rather than null.
        ByteArrayOutputStream kResponseContent = new ByteArrayOutputStream();

		HttpParams kConnectionParams = new BasicHttpParams();
		if (timeout != DefaultTimeout)
		{
			// Seconds become milliseconds, e.g. 30 gives 30000, applied both to connecting and to
			// waiting on socket reads.
			HttpConnectionParams.setConnectionTimeout(kConnectionParams, timeout * 1000);
			HttpConnectionParams.setSoTimeout(kConnectionParams, timeout * 1000);
		}					

		HttpClient kClient = new DefaultHttpClient(kConnectionParams);
        int nStatusCode = 0;
		try
		{
            HttpRequestBase request;
            // A non-empty body selects POST with that body as UTF-8 text; an empty body selects
            // GET and ignores the content type.
            if (kBody.length() != 0)
            {
                HttpPost kRequest = new HttpPost();

                kRequest.setEntity(new StringEntity(kBody, HTTP.UTF_8));

                kRequest.setHeader(HTTP.CONTENT_TYPE, kContentType);
                request = kRequest;
            }
            else
            {
                request = new HttpGet();
            }

            if (userAgent.length() > 0)
            {
                request.setHeader(HTTP.USER_AGENT, userAgent);
            }

			// The header is sent only when both username and password are non-empty; it carries
			// Base64 of "user:pass", and NO_WRAP keeps the value on one header line.
			if (kWebServiceAuthenticationUsername.length() != 0 && kWebServiceAuthenticationPassword.length() != 0 )
			{
				String kCredentials = kWebServiceAuthenticationUsername + ":" + kWebServiceAuthenticationPassword;
				request.addHeader("Authorization", "Basic " + Base64.encodeToString(kCredentials.getBytes(), Base64.NO_WRAP));
			}

			// Because gzip is offered, the body is wrapped in a GZIPInputStream below only when
			// the response's Content-Encoding says gzip.
			request.addHeader("Accept-Encoding", "gzip");
			request.setURI(new URI(kUrl));

            HttpResponse kResponse = kClient.execute(request);
            HttpEntity kEntity = kResponse.getEntity();
			if (kEntity != null)
			{
                InputStream kInputStream = kEntity.getContent();
                
                Header contentEncoding = kResponse.getFirstHeader("Content-Encoding");

				if (contentEncoding != null &&
						contentEncoding.getValue().equalsIgnoreCase("gzip"))
				{
					kInputStream = new GZIPInputStream(kInputStream);
				}

				int nReadBytes;
				byte[] abBuffer = new byte[512];				
				// Copies the body in 512-byte chunks until read returns -1.
				while ((nReadBytes = kInputStream.read(abBuffer)) != -1)
				{
					kResponseContent.write(abBuffer, 0, nReadBytes);
				}
			}

			// The status is read only after the whole body, so any failure earlier in the try
			// leaves it at 0.
			nStatusCode = kResponse.getStatusLine().getStatusCode();
		}
		catch(Exception e)
		{
			// Errors are reported here on the background thread; the Error branch does the same
			// for Error subclasses.
			callbackOnError(e.toString(), Integer.parseInt(kIdentifier), nStatusCode);
		}
		catch(Error e)
		{
			callbackOnError(e.toString(), Integer.parseInt(kIdentifier), nStatusCode);				
		}
		finally
		{
			// Each request owns its own client, so shutting down its connection manager on every
			// path releases its connections.
			kClient.getConnectionManager().shutdown();
		}
		// A result is returned even after a failure, holding status 0 and any bytes read before
		// it.
		Request kRequest = new Request();
		kRequest.m_kIdentifier = kIdentifier;
		kRequest.m_abResponseData = kResponseContent.toByteArray();
		kRequest.m_nStatuscode = nStatusCode;
		return kRequest;
	}

	//--------------------------------------------------------------------------------------------------
	protected void onPostExecute(Request _kResult)
	{
		// Every code from 1 to 399 counts as success. 0 means doInBackground failed and has
		// already reported the error.
		if (_kResult.m_nStatuscode > 0 && _kResult.m_nStatuscode < 400)
		{
			callbackOnFinishedRequest(_kResult.m_abResponseData, Integer.parseInt(_kResult.m_kIdentifier), _kResult.m_abResponseData.length, _kResult.m_nStatuscode);
		}
		else if (_kResult.m_nStatuscode >= 400)
		{
			// For codes of 400 and above the body is dropped, and an empty message is sent with
			// the status code.
			callbackOnError(new String(), Integer.parseInt(_kResult.m_kIdentifier), _kResult.m_nStatuscode);
		}
	}

	//--------------------------------------------------------------------------------------------------
	public static native void callbackOnFinishedRequest(byte[] abResponseData, int nIdentifier, int nLength, int nStatuscode);

	//--------------------------------------------------------------------------------------------------
	public static native void callbackOnError(String kError, int nIdentifier, int nStatuscode);
}
