/*
 * Static logging front end over android.util.Log that drops a message unless its level clears the
 * global threshold. Every public log method follows one path: compare logLevel with a level
 * constant, run String.format only when an argument array is present, replace a null message with
 * an empty string, then call the matching Log method. All state is static and shared by every
 * caller. A device description is built once when the class loads. getCallerElement walks the
 * current stack to find the first frame outside the logging classes.
 */
package app.log;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class Logger {
	
	/**
	 * Starts at 7, the same value as LEVEL_OFF, so every method drops its message until
	 * setLogLevel lowers it. A message of level L prints only when logLevel <= L: with logLevel 3,
	 * warnf and errorf print but infof does not.
	 */
	public static int logLevel = 7;
	public static boolean enabled;
	/**
	 * When set, getCallerElement treats frames of this class as logging frames as well as Logger's
	 * own.
	 */
	public static Class<?> loggerClass;
	public static Context context;
	public static final String buildInfo;

	static {
		StringBuilder sb = new StringBuilder();
		try
		{
			// If reading any Build field throws, the catch below prints the trace, and buildInfo
			// keeps whatever text had been appended before the failure.
			sb.append("VERSION.RELEASE:[" 	
		            + Build.VERSION.RELEASE);
			sb.append("] VERSION.CODENAME:[" 
		        	+ Build.VERSION.CODENAME);
			sb.append("] VERSION.INCREMENTAL:["	
			        + Build.VERSION.INCREMENTAL);
			sb.append("] BOARD:["		   
			        + Build.BOARD);		
			sb.append("] DEVICE:["	
			        + Build.DEVICE);	
			sb.append("] DISPLAY:["	   
			        + Build.DISPLAY);	
			sb.append("] FINGERPRINT:["
		         	+ Build.FINGERPRINT);  
			sb.append("] HOST:["	   
			        + Build.HOST);	
			sb.append("] MANUFACTURER:["
			   		+ Build.MANUFACTURER);
			sb.append("] MODEL:["			 
			        + Build.MODEL);			
			sb.append("] PRODUCT:["      
			        + Build.PRODUCT);    
			sb.append("] TAGS:["		 
			        + Build.TAGS);		
			sb.append("] TYPE:["		 
			        + Build.TYPE);		
			sb.append("] USER:["+Build.USER + "]");
		}catch(Throwable t)
		{
			t.printStackTrace();
		}
		
		buildInfo = sb.toString();
	}
	
	public static final int LEVEL_VERBOSE = 0;
	public static final int LEVEL_DEBUG = 1;
	public static final int LEVEL_INFO = 2;
	public static final int LEVEL_WARN = 3;
	public static final int LEVEL_NOTICE = 4;
	public static final int LEVEL_ERROR = 5;
	public static final int LEVEL_FATAL = 6;
	public static final int LEVEL_OFF = 7;
	public static final int LEVEL_DEFAULT = LEVEL_NOTICE;
	/**
	 * Returns 7, the same value as LEVEL_OFF.
	 */
	public static int getMaxLevel()
	{
		return 7;
	}
    public static void debug(String tag,String msg)
    {
    	// A bare null for the varargs parameter passes a null array. The message therefore skips
    	// String.format and is logged as written, so a '%' in it needs no escaping.
    	debugf(tag, msg,null);
    }
    
    public static void debugf(String tag,String msg,Object...args)
    {
    		
    		if ( logLevel <= LEVEL_DEBUG )
    		{
		    	// When arguments are given, msg is used as a format string and must be non-null.
		    	if(args != null)
			    	msg = String.format(msg,args);
		
		    	Log.d(tag, (msg  != null ? msg : ""));
    		
    		}
    }
    
    
    public static void error(String tag,String msg)
    {
    	errorf(tag, msg,null);
    }
    
    
    public static void errorf(String tag,String msg,Object...args)
    {
    		if ( logLevel <= LEVEL_ERROR ){
		    	if(args != null)
			    	msg = String.format(msg,args);
		
		    	Log.e(tag, (msg  != null ? msg : ""));
    		}
    }
    
    
    public static void warnf(String tag,String msg,Object...args)
    {
    		if ( logLevel <= LEVEL_WARN ){
		    	if(args != null)
			    	msg = String.format(msg,args);
		
		    	Log.w(tag, (msg  != null ? msg : ""));
    		}
    }
    
    public static void warn(String tag,String msg)
    {
    	warnSafe(tag, msg,null);
    	
    }
    
    /**
     * Gated on the LEVEL_FATAL threshold, not on LEVEL_WARN, even though it logs at warn priority.
     * It still prints when logLevel is 4, 5 or 6, where warnf would not.
     */
    public static void warnSafe(String tag,String msg,Object...args)
    {
    	
    		if ( logLevel <= LEVEL_FATAL ){
	    		if(args != null)
	    			msg = String.format(msg,args);
	    		
		    	Log.w(tag, (msg != null ? msg : ""));
    		}
    	
    }
    
    
    // Returns the first stack frame outside the logging classes.
    public static StackTraceElement getCallerElement()
    {
    	StackTraceElement[] elements = Thread.currentThread().getStackTrace();
	    String callingClass = null;
	    String nextCall = null;
	    
	    int initialIndex = 4;
	    if ( loggerClass != null)
	    {
	    	callingClass = elements[initialIndex].getClassName();
		    
		    // Reads the next frame only when the stack is long enough. On a short stack nextCall
		    // stays null, and the branch returns the frame after the first one.
		    if(initialIndex + 1 < elements.length - 1){
		    	nextCall = elements[initialIndex + 1].getClassName();
		    }
		    
		    if ( loggerClass.getName().equals(callingClass) || Logger.class.getName().equals(callingClass))
		    {
		    	if ( loggerClass.getName().equals(nextCall) || Logger.class.getName().equals(nextCall))
			    {
		    		boolean  endOfLogged = false;
			    	 for( int i = initialIndex ; i < elements.length ;  i++ )
					    {
					    	if ( loggerClass.getName().equals(elements[i].getClassName()))
					    	{
					    		endOfLogged = true;
					    		continue;
					    	}
					    	
					    	if ( endOfLogged ){
					    		return elements[i];
					    	}
					    }
			    	 return null;
			    }else  
			    	return elements[initialIndex + 1];
		    } else
		    	return elements[initialIndex ];
	    
	    
	    }
	    else
	    {
		    callingClass = elements[initialIndex].getClassName();
		    
			if ( Logger.class.getName().equals(callingClass))
			{
				return elements[initialIndex + 1];
			}
			else{
				return elements[initialIndex ];
			}
	    }
    }
    
    public static void recurse()
    {
    	
    	
    	recurse();
    	
    	
    }
    public static String getBuildInfo()
    {
    	return buildInfo;
    }
    public static void info(String tag,String msg)
    {
    	infof(tag, msg,null);
    }
    
    public static void infof(String tag,String msg,Object...args)
    {
    		if ( logLevel <= LEVEL_INFO ){
		    	if(args != null)
			    	msg = String.format(msg,args);
			    	Log.i(tag, (msg != null ? msg : ""));
    		}
    	
    }
    
    public static boolean isEnabled() {
		return enabled;
	}
    
    
    public static void errorWithThrowable(String tag,Throwable t)
    {
    	// Calling with no extra arguments yields an empty, non-null array, so String.format runs
    	// on the empty message and returns it unchanged.
    	errorWithThrowableFormatted(tag, t,"" );
    }
    
    public static void errorWithThrowableFormatted(String tag,Throwable t,String message,Object...args)
    {
    
    		if ( logLevel <= LEVEL_ERROR ){
		    	if ( message == null )
		    		message = "";
		    	
		    	if(args != null)
		    	{
	    			message = String.format(message,args);
	    			
		    	}
		    	
		    	// The log line is the message, then two spaces, then the full stack trace text of
		    	// t.
		    	Log.e(tag,  (message != null ? message : "")  +"  " + Log.getStackTraceString(t) );
    		}
    	
    }
    
    public static void setLogLevel(int level)
    {
    	logLevel = level;
    }
    
    public static void setLoggerClass(Class<?> cls)
    {
    	loggerClass = cls;
    }

	public static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}
    
    public static void verbose(String tag,String msg)
    {
    		verbosef(tag, msg,null);
    }
    
    
    public static void verbosef(String tag,String msg,Object...args)
    {
    		
    		if ( logLevel <= LEVEL_VERBOSE )
    		{
	    		if(args!= null)
	    			msg = String.format(msg,args);
	    		
	    		Log.v(tag, (msg != null ? msg : ""));
    		
    		}
    		
    } 
    
    
    public static void notice(String tag,String msg)
    {
    		noticef(tag, msg,null);
    }
    
    
    public static void noticef(String tag,String msg,Object...args)
    {
    		if ( logLevel <= LEVEL_NOTICE )
    		{
	    		if(args != null)
	    			msg = String.format(msg,args);
		    	// Notice messages go out at warn priority because android.util.Log has no separate
		    	// notice level.
		    	Log.w(tag, msg != null ? msg : "");
	    	
    		}
    	
    }

}
