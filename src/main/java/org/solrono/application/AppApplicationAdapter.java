/*
 * Passes the Mac OS X application-menu events About, Open File and Quit on to an Application.
 * registerMacOSXApplication creates one shared eawt Application and one adapter, keeps the first
 * Application it is given, and registers the same adapter again on each call. Quit disposes every
 * window and then leaves exiting to the Application's run loop.
 */
package org.solrono.application;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import java.io.File;

public class AppApplicationAdapter extends ApplicationAdapter {
	private static AppApplicationAdapter theAdapter;
	private static com.apple.eawt.Application theApplication;
	private Application mainApp;
	
	private AppApplicationAdapter(Application inApp) {
		super();
		mainApp=inApp;
		}
	
	public void handleAbout(ApplicationEvent event) {
		mainApp.handleAbout();
		event.setHandled(true);
		}
	
	public void handleOpenFile(ApplicationEvent event) {
		mainApp.handleOpenFile(new File(event.getFilename()));
		event.setHandled(true);
		}
	
	public void handleQuit(ApplicationEvent event) {
		mainApp.dispose();
		event.setHandled(false);
		}
		
	public static void registerMacOSXApplication(Application inApp) {
		if (theApplication==null) theApplication=new com.apple.eawt.Application();
		if (theAdapter==null) theAdapter=new AppApplicationAdapter(inApp);
		theApplication.addApplicationListener(theAdapter);
		}
		
	}
