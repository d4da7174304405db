/*
 * Asks the Web Start BasicService to show a URL. It returns false outside Web Start, or after
 * showing an error dialog for a missing service or a malformed URL, and otherwise returns
 * showDocument's result.
 */
package org.solrono.application;

import java.net.MalformedURLException;
import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

import org.solrono.doc.ErrorDialog;

public class LaunchURL {
	public LaunchURL() {
		}
	public boolean launchURL(String path) {
		if (!Application.WEBSTART) return false;
		try {
			URL url=new URL(path);
			BasicService bs=(BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
			return bs.showDocument(url);
			}
		catch (UnavailableServiceException e) {
			ErrorDialog.showError(e, "Unable to launch: "+path);
			return false;
			}
		catch (MalformedURLException e) {
			ErrorDialog.showError(e, "Malformed URL: "+path);
			return false;
			}
		}
	}
