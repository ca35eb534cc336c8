/*
 * Checked exception whose toString leads with the top frame's file, class, method and line, then
 * gives the message, any subclass data and the full stack trace.
 */
package j.com.eoi.common.exception;

public class BaseException extends Exception {
	private static final long serialVersionUID = -1888888L;

	/**
	 * Hidden so that every instance carries a message.
	 */
	private BaseException() {

	}

	public BaseException(String message) {
		super(message);
	}
	
	/**
	 * Subclasses override this to add a line after the message; null adds nothing.
	 */
	protected String GetInternalData() {
		return null;
	}

	@Override
	public String toString() {
		StringBuilder msg = new StringBuilder();
		StackTraceElement[] trace = getStackTrace();
		if (trace.length > 0) {
			String fName = trace[0].getFileName();
			String cName = trace[0].getClassName();
			String mName = trace[0].getMethodName();
			Integer lineNumber = trace[0].getLineNumber();
			msg.append(String.format("FileName:【%s】,className:【%s】,methodName:【%s】,lineNumber:【%d】", fName, cName, mName,
					lineNumber));
		}

		msg.append("\n" + getMessage());
		String internalData = GetInternalData();
		if (internalData != null) {
			msg.append("\n" + internalData);
		}
		for (StackTraceElement traceElement : trace) {
			msg.append("\n\tat " + traceElement);
		}
		return msg.toString();
	}
}
