/*
 * Holds one URL, optional body and connection per instance; send stores them and starts a thread
 * that calls run. Subclasses override run, using open to get the answer and close to end the
 * connection.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Plain HTTP request, sent on a thread of its own: a POST of the body given, a GET without one.
 */
public class Request implements Runnable {
	protected String url;

	private byte[] body;

	private HttpConnection connection;

	public final void send(String url, byte[] body) {
		this.url = url;
		this.body = body;
		// Fields are written before start, so the new thread sees them.
		new Thread(this).start();
	}

	/** Sends the request and opens the answer; an answer but 200 fails. */
	protected final DataInputStream open() throws IOException {
		connection = (HttpConnection) Connector.open(url);
		if (body != null) {
			connection.setRequestMethod(HttpConnection.POST);
			OutputStream out = connection.openOutputStream();
			out.write(body);
			out.close();
		}
		// Any status but 200 throws, carrying the URL and the code.
		if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
			throw new IOException(url + ": " + connection.getResponseCode());
		}
		return connection.openDataInputStream();
	}

	protected final void close() {
		// Close errors are ignored.
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (IOException e) {
		}
	}

	/** The answer of a plain request is not read. */
	public void run() {
		try {
			open();
		} catch (IOException e) {
		}
		close();
	}
}
