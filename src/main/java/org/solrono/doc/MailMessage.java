package org.solrono.doc;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Vector;

/**
 * A class for sending email messages.
 * <p>
 * This class builds the series of commands that are necessary to
 * send an email message over an SMTP server.  The send method runs
 * through those commands and checks each reply from the server; it
 * shows an error and returns false when the mail was not sent.
 *
 */
public class MailMessage {
	public final int SMTPPORT = 25;
	/**
	 * Parallel to replies: the server's answer to commands.get(i) must start with replies.get(i).
	 */
	protected Vector commands = new Vector();
	protected Vector replies = new Vector();
	public MailMessage(String to, String from, String subject, String message) throws UnknownHostException {
		// Line breaks are removed so a value cannot end an SMTP command line early or add another
		// header.
		to = singleLine(to);
		from = singleLine(from);
		subject = singleLine(subject);
		// Sends nothing; this step only reads the server's greeting.
		commands.add("");
		replies.add("2");
		// getLocalHost can throw UnknownHostException, which leaves the constructor.
		commands.add("HELO " + InetAddress.getLocalHost().getHostName() + "\r\n");
		replies.add("2");
		commands.add("MAIL FROM: <" + from + ">\r\n");
		replies.add("2");
		commands.add("RCPT TO: <" + to + ">\r\n");
		replies.add("2");
		commands.add("DATA\r\n");
		// DATA is answered with 354, not a 2xx code.
		replies.add("354");
		commands.add(formatData(to, from, subject, message) + "\r\n.\r\n");
		replies.add("2");
		commands.add("QUIT\r\n");
		replies.add("2");
	}

	protected String formatData(
      String to, String from, String subject, String message) {
		StringBuffer data = new StringBuffer(message.length()+256);
		data.append("Date: ");
		data.append(new Date().toString());
		data.append("\r\nFrom: ");
		data.append(from);
		data.append("\r\nSubject: ");
		data.append(subject);
		data.append("\r\nTo: ");
		data.append(to);
		data.append("\r\n\r\n");
		// lines of the body that begin with '.' get a second '.' so the
		// server does not take them as the end of the data
		data.append(message.replaceAll("(?m)^\\.", ".."));
		return data.toString();
	}

	private static String singleLine(String s) {
		if (s == null)
			return null;
		return s.replaceAll("[\\r\\n]", "");
	}

	public boolean send(String host) {
		try (Socket connection = new Socket(InetAddress.getByName(host), SMTPPORT)) {
			DataOutputStream outStream =
        new DataOutputStream(connection.getOutputStream());
			BufferedReader inStream = new BufferedReader(
        new InputStreamReader(connection.getInputStream()));

			String servResp = "", refused = null;
			int i = 0;
			while (i < commands.size()) {
				outStream.writeBytes((String)commands.get(i));
				outStream.flush();
				// multi-line replies have '-' after the code; the last line has ' '
				do {
					servResp = inStream.readLine();
					System.out.println(servResp);
				}
        while (servResp.charAt(3) != ' ');

				// The prefix "2" accepts any 2xx code.
				if (servResp.startsWith((String)replies.get(i)))
					i++;
				else {
					System.out.println("Error: " + servResp);
					// Only the first refused reply is reported.
					if (refused == null) refused = servResp;
					// on error skip straight to QUIT, or stop if QUIT itself failed
					if (i < commands.size() - 1)
							i = commands.size() - 1;
					else i = commands.size();
				}
			}
			if (refused != null) {
				ErrorDialog.showError("The mail server refused the mail: " + refused);
				return false;
			}
    } catch (Exception e) {
			ErrorDialog.showError(e);
			return false;
    }
		return true;
	}
}
