/*
 * Runs one debugger connection over a socket. The constructor starts a background thread running
 * readLoop. readLoop cuts framed messages out of a growing byte buffer; each frame is a header
 * block holding ContentLength, a blank line, then that many bytes of JSON. dispatchCommand picks a
 * handler from the numeric Command field, and any reply goes back through sendMessage with the
 * same framing. The send methods push notifications about breakpoints, call stacks and forms over
 * the same stream. close() sets the closed flag and drops the streams and socket, which the read
 * loop checks before each read.
 */
package client.sysdev.action;

import android.util.Base64;

import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CMyFormDlg;
import com.milerel.kclientlibv60.CUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collection;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One instance serves one connected socket; its reader thread owns all parsing, while replies and
 * notifications share the output stream.
 */
public class DebugSocketSession {
	Socket socket;
	OutputStream outputStream = null;
	InputStream inputStream = null;
	/**
	 * Set only by close(); readLoop stops once it sees true.
	 */
	boolean closed = false;
	/**
	 * Set to true after every RESUME_OPEN_PROJECT request, whether or not that request succeeded.
	 */
	boolean projectOpened = false;

	/**
	 * Incoming command codes. fromCode maps 0 through 14 to the constants in declaration order,
	 * and maps any other number to NONE, which dispatchCommand answers with no reply.
	 */
	enum CommandType {
		NONE,
		STEP_OVER,
		STEP_INTO,
		STEP_OUT,
		STEP_CONTINUE,
		STEP_STOP,
		SET_OUTPUT_MODE,
		EVALUATE_EXPRESSION,
		GET_VARIABLE,
		SET_VARIABLE,
		COMMAND_LIST,
		UPDATE_PROJECT,
		PING,
		EXEC_SQL,
		RESUME_OPEN_PROJECT;
		
		static CommandType fromCode(int code) {
			switch (code) {
			case 0:
				return NONE;
			case 1:
				return STEP_OVER;
			case 2:
				return STEP_INTO;
			case 3:
				return STEP_OUT;
			case 4:
				return STEP_CONTINUE;
			case 5:
				return STEP_STOP;
			case 6:
				return SET_OUTPUT_MODE;
			case 7:
				return EVALUATE_EXPRESSION;
			case 8:
				return GET_VARIABLE;
			case 9:
				return SET_VARIABLE;
			case 10:
				return COMMAND_LIST;
			case 11:
				return UPDATE_PROJECT;
			case 12:
				return PING;
			case 13:
				return EXEC_SQL;
			case 14:
				return RESUME_OPEN_PROJECT;
			default:
				return NONE;
			}
		}
	}

	/**
	 * Outgoing codes are each constant's ordinal, so this order is the wire format. For example,
	 * PING_RESULT is 14 and RESUME_OPEN_PROJECT_RESULT is 21. Inserting or reordering a constant
	 * shifts every later code.
	 */
	enum ResponseType {
		NONE,
		REGISTER_CALL_STACK,
		UNREGISTER_CALL_STACK,
		REGISTER_ACTIONS_CONTEXT,
		UNREGISTER_ACTIONS_CONTEXT,
		UPDATE_CALL_STACKS,
		SET_BREAKPOINT_POSITION,
		BREAKPOINT_REACHED,
		SET_OUTPUT_MODE_RESULT,
		EVALUATE_EXPRESSION_RESULT,
		GET_VARIABLE_RESULT,
		SET_VARIABLE_RESULT,
		COMMAND_LIST_RESULT,
		UPDATE_PROJECT_RESULT,
		PING_RESULT,
		EXEC_SQL_RESULT,
		REGISTER_FORMS_STACK,
		UNREGISTER_FORMS_STACK,
		REGISTER_FORM,
		UNREGISTER_FORM,
		UPDATE_FORMS_STACKS,
		RESUME_OPEN_PROJECT_RESULT;
	}

	/**
	 * Frames a message as "ContentLength: n", CRLF, a blank CRLF, then the body. n is the byte
	 * count from toLatin1Bytes, not the character count, so "{}" goes out as "ContentLength:
	 * 2\r\n\r\n{}". Returns false when the session is closed or when any step throws.
	 */
	private boolean sendMessage(String Message) {
		if (socket == null) return false;
		if (outputStream == null) return false;

		try {
			byte[] MsgBytes = CUtil.toLatin1Bytes(Message);
			String Headers = "ContentLength: " + CUtil.intToString(MsgBytes.length) + "\r\n";
			Headers += "\r\n";
			byte[] HdrBytes = CUtil.toLatin1Bytes(Headers);
			// Header and body are joined into one array so that a single write puts the whole
			// frame on the stream.
			byte[] Data = new byte[HdrBytes.length + MsgBytes.length];
			System.arraycopy(HdrBytes, 0, Data, 0, HdrBytes.length);
			System.arraycopy(MsgBytes, 0, Data, HdrBytes.length, MsgBytes.length);
			// Replies come from the reader thread, while the public send methods can be called
			// from other threads. Locking the stream keeps one frame from being cut into another.
			synchronized (outputStream) {
				outputStream.write(Data);
				outputStream.flush();
			}
			return true;
		} catch (Exception Err) {
			return false;
		}
	}

	/**
	 * The streams are taken before the thread starts, so readLoop never sees them null on its
	 * first pass. If getting a stream throws, the IOException propagates and no reader thread is
	 * started.
	 */
	public DebugSocketSession(Socket Socket) throws IOException {
		socket = Socket;
		outputStream = socket.getOutputStream();
		inputStream = socket.getInputStream();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				readLoop();
			}
		});
		thread.start();
	}

	/**
	 * readLoop passes the header text without its final blank line. The value is split out around
	 * the "Header:" label and trimmed, so "ContentLength: 17" gives "17".
	 */
	private String getHeaderValue(String Headers, String Header) {
		return CUtil.getDelimitedFieldStr(
				CUtil.getDelimitedFieldStr(Headers, 1, Header + ":"), 0, Header + "\r\n")
				.trim();
	}

	private void readLoop() {
		// Starting capacity. It grows only while a message larger than the buffer is still
		// arriving.
		int BuffSize = 4096;

		// Holds raw frames; several frames may sit in it at once.
		byte[] Buff = new byte[BuffSize]; // stores data received from socket
		int ReadAmt = 0; // holds amount of data in Buff
		// Four-byte marker; indexOfBytes is called with length 4 to match it exactly.
		byte[] EndHeaders = CUtil.toLatin1Bytes("\r\n\r\n");
		// set when Buff already holds leftover data that must be processed before reading again
		boolean CopyBuff = false;

		while (closed == false) {
			if (socket == null)
				break;
			if (inputStream == null)
				break;
			int bytesRead = 0;
			// When CopyBuff is set, the buffer already holds the start of the next frame. That
			// frame is parsed before blocking on another read. Otherwise a frame that is already
			// complete would wait for new traffic.
			if (CopyBuff == false) {
				try {
					// New bytes are appended after the ReadAmt bytes already held, limited to the
					// space left in the buffer.
					bytesRead = inputStream
							.read(Buff, ReadAmt, BuffSize - ReadAmt);
				} catch (Exception err) {
					close();
					break;
				}
				// A negative count means the peer ended the stream, so the session closes itself.
				if (bytesRead < 0) {
					close();
					break;
				}
			} else
				CopyBuff = false;

			try {
				// we need a full header to contain the content length
				// which specifies the amount of data to receive
				if ((bytesRead <= 0) && (ReadAmt <= 0))
					continue;
				// On a reprocessing pass bytesRead is 0, so ReadAmt keeps the leftover count.
				ReadAmt += bytesRead;
				int MaxAmt = 0;
				int ContentLength = 0;
				// EndDataPos is the index of the first CRLF CRLF within the bytes held. A negative
				// value means the header block has not fully arrived.
				int EndDataPos = CUtil.indexOfBytes(Buff, ReadAmt, EndHeaders, 4);
				if (EndDataPos < 0)
					continue;
				// parse headers to obtain ContentLength
				String Headers = CUtil.bytesToLatinString(Buff, EndDataPos);
				String SCLength = getHeaderValue(Headers, "ContentLength");
				ContentLength = CUtil.StringToInt(SCLength);
				// A length of zero or less empties the whole buffer, including any bytes that came
				// after this header.
				if (ContentLength <= 0) {
					// if ContentLength <= 0, remove headers from buffer
					ReadAmt = 0;
					continue;
				}
				// A frame needs EndDataPos + 4 + ContentLength bytes; long arithmetic keeps a huge
				// length from wrapping. Example: "ContentLength: 10" puts EndDataPos at 17, so the
				// body starts at 21 and the frame needs 31 bytes. With ReadAmt 25, 30 >= 25, so
				// the loop keeps reading.
				if ((EndDataPos + 4
						+ (long) ContentLength - 1) >= ReadAmt) {
					// message not fully received yet
					long NeededAmt = EndDataPos + 4 + (long) ContentLength;
					if (NeededAmt > Integer.MAX_VALUE) {
						// message can not be held in a single buffer, drop it
						ReadAmt = 0;
						continue;
					}
					MaxAmt = (int) NeededAmt;
					// increase buff size as the bytes not yet received arrive
					if (MaxAmt > BuffSize && ReadAmt >= BuffSize) {
						long NewSize = Math.min((long) BuffSize * 2, (long) MaxAmt + BuffSize);
						NewSize = Math.min(NewSize, Integer.MAX_VALUE);
						byte[] NewBuff = new byte[(int) NewSize];
						// The bytes already received are carried over, so the partial frame is
						// kept.
						System.arraycopy(Buff, 0, NewBuff, 0, ReadAmt);
						Buff = NewBuff;
						BuffSize = Buff.length;
					}
					continue;
				}
				// The body is copied out so that dispatchCommand sees exactly ContentLength bytes,
				// without the header or any following frame.
				byte[] MsgBuff = new byte[ContentLength];
				System.arraycopy(Buff, EndDataPos + 4, MsgBuff, 0, ContentLength);
				String cmdJson = CUtil.bytesToLatinString(MsgBuff, ContentLength);
				String R = null;
				// A command that throws is dropped without a reply, and the connection stays open.
				try {
					R = dispatchCommand(cmdJson);
				} catch (Exception err) {
					// ignore the failed command and move on to the next one
				}
				// A null reply means the command needs no answer, as with step commands, unknown
				// codes or unparsable JSON.
				if (R != null)
					sendMessage(R);
				// The buffer held exactly one frame, so it is reset to empty.
				if (ReadAmt == EndDataPos + 4
						+ ContentLength) {
					ReadAmt = 0;
				} else {
					// still data remains in Buff, so let's reprocess it
					byte[] NewBuff = new byte[BuffSize];
					MaxAmt = ReadAmt - (EndDataPos + 4
							+ ContentLength);
					System.arraycopy(Buff, EndDataPos + 4
							+ ContentLength, NewBuff, 0, MaxAmt);
					Buff = NewBuff;
					CopyBuff = true;
					ReadAmt = MaxAmt;
				}
			} catch (Exception err) {
				// ignore the failed message and keep listening
			}
		}
	}

	/**
	 * Parses one command's JSON text and returns the reply text, or null when nothing should be
	 * sent. It is called by readLoop for each frame and again by handleCommandList for each entry
	 * of a batch.
	 */
	private String dispatchCommand(String Json) {
		String cmd = Json;
		Object jo = null;
		Object cname = null;
		CommandType cmdType = CommandType.NONE;
		try {
			JSONTokener jtk = new JSONTokener(cmd);
			jo = jtk.nextValue();
		} catch (Exception err) {
			// Text that is not valid JSON gets no reply at all, not even an error message.
			return null;
		}

		// A top-level JSON null, a non-object value, or a missing or null Command field all end
		// with no reply.
		if (jo != JSONObject.NULL) {
			if (jo instanceof JSONObject == false)
				return null;
			cname = CUtil.getJsonValue((JSONObject) jo, "Command", false);
			if (cname == JSONObject.NULL)
				cname = null;
		} else
			cname = null;
		if (cname == null)
			return null;

		// The Command value is turned into text and then into an int before lookup. Codes outside
		// 0 to 14 become NONE.
		cmdType = CommandType.fromCode(CUtil.StringToInt(CUtil.valueToString(
				cname, new IntHolder(0))));
		switch (cmdType) {
		case NONE: {
			return null;
		}
		// Step commands reply nothing. If CallStack is missing or not an object, the handler's
		// cast throws, and readLoop drops the command.
		case STEP_OVER: {
			Object nAction = CUtil.getJsonValue((JSONObject) jo, "CallStack", false);
			handleStepOver(nAction);
			return null;
		}
		case STEP_INTO: {
			Object nAction = CUtil.getJsonValue((JSONObject) jo, "CallStack", false);
			handleStepInto(nAction);
			return null;
		}
		case STEP_OUT: {
			Object nAction = CUtil.getJsonValue((JSONObject) jo, "CallStack", false);
			handleStepOut(nAction);
			return null;
		}
		case STEP_CONTINUE: {
			handleStepContinue();
			return null;
		}
		// Finishes the main activity and then ends the whole process, which closes this connection
		// too.
		case STEP_STOP: {
			CDadosCarregados.m_androidMainActivity.finish();
			System.exit(0);
			return null;
		}
		case SET_OUTPUT_MODE: {
			// Each request-style command hands its handler the sub-object named after the request.
			// The handler builds the reply, or an error reply naming what was missing.
			Object nAction = CUtil.getJsonValue((JSONObject) jo, "SetOutputModeRequest", false);
			return handleSetOutputMode(nAction); 
		}
		case EVALUATE_EXPRESSION: {
			Object nAction = CUtil.getJsonValue((JSONObject) jo, "EvaluateExpressionRequest", false);
			return handleEvaluateExpression(nAction); 
		}
		case GET_VARIABLE: {
			Object nAction = CUtil.getJsonValue((JSONObject) jo, "GetVariableRequest", false);
			return handleGetVariable(nAction); 
		}
		case SET_VARIABLE: {
			Object nAction = CUtil.getJsonValue((JSONObject) jo, "SetVariableRequest", false);
			return handleSetVariable(nAction); 
		}
		case COMMAND_LIST: {
			Object nAction = CUtil.getJsonValue((JSONObject) jo, "CommandListRequest", false);
			return handleCommandList(nAction); 
		}
		case UPDATE_PROJECT: {
			Object nAction = CUtil.getJsonValue((JSONObject) jo, "UpdateProjectRequest", false);
			return handleUpdateProject(nAction); 
		}
		case PING: {
			Object nAction = CUtil.getJsonValue((JSONObject) jo, "PingRequest", false);
			return handlePing(nAction); 
		}
		case EXEC_SQL: {
			Object nAction = CUtil.getJsonValue((JSONObject) jo, "ExecSQLRequest", false);
			return handleExecSql(nAction); 
		}
		case RESUME_OPEN_PROJECT: {
			Object nAction = CUtil.getJsonValue((JSONObject) jo, "ResumeOpenProjectRequest", false);
			return handleResumeOpenProject(nAction);
		}
		default:
			break;
		}

		return null;
	}

	/**
	 * Reads the call stack's ID as text and passes it to the debugger; the step handlers below
	 * follow the same pattern.
	 */
	private void handleStepOver(Object cs) {
		String CSID = CUtil.valueToString(CUtil.getJsonValue((JSONObject) cs, "ID", false), new IntHolder(0));
		Debugger.stepOver(CSID);
	}

	private void handleStepInto(Object cs) {
		String CSID = CUtil.valueToString(CUtil.getJsonValue((JSONObject) cs, "ID", false), new IntHolder(0));
		Debugger.stepInto(CSID);
	}

	private void handleStepOut(Object cs) {
		String CSID = CUtil.valueToString(CUtil.getJsonValue((JSONObject) cs, "ID", false), new IntHolder(0));
		Debugger.stepOut(CSID);
	}

	/**
	 * Takes no arguments from the message: it resumes every paused call stack.
	 */
	private void handleStepContinue() {
		Debugger.resumeAll();
	}

	private String handleSetOutputMode(Object jo) {
		// Stays empty until RequestID is read, so an error reply for a missing RequestID carries
		// an empty RequestID.
		String requestId = "";
		try {
			// read RequestID
			Object jrequestId = CUtil.getJsonValue((JSONObject) jo, "RequestID", false);
			if (jrequestId == JSONObject.NULL)
				jrequestId = null;
			if (jrequestId == null)
				throw new Exception("RequestID not found!");
			requestId = CUtil.valueToString(jrequestId, null);

			// set actionOutputEnabled
			Object jActionsOutputEnabled = CUtil.getJsonValue((JSONObject) jo, "ActionsOutputEnabled", false);
			if (jActionsOutputEnabled == JSONObject.NULL)
				jActionsOutputEnabled = null;

			// Only a JSON boolean changes the output mode. Any other value, or a missing field, is
			// ignored, and the reply still reports success.
			if (jActionsOutputEnabled != null && jActionsOutputEnabled instanceof Boolean)
				Debugger.setUpdateUi((Boolean)jActionsOutputEnabled);

			// Replies are built as literal JSON text; the Command value here is the ordinal of
			// SET_OUTPUT_MODE_RESULT, which is 8.
			return "{\"Command\": " + CUtil.intToString(ResponseType.SET_OUTPUT_MODE_RESULT.ordinal()) +
					",\"SetOutputModeResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": true}}";
		} catch (Exception err) {
			String msg = err.getMessage();
			return "{\"Command\": " + CUtil.intToString(ResponseType.SET_OUTPUT_MODE_RESULT.ordinal()) +
					",\"SetOutputModeResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": false,\"ErrorMessage\": \"" + msg + "\"}}";
		}
	}

	private String handleEvaluateExpression(Object jo) {
		String requestId = "";
		try {
			// read and set RequestID
			Object jrequestId = CUtil.getJsonValue((JSONObject) jo, "RequestID", false);
			if (jrequestId == JSONObject.NULL)
				jrequestId = null;
			if (jrequestId == null)
				throw new Exception("RequestID not found!");
			requestId = CUtil.valueToString(jrequestId, null);

			// find ActionsContext
			Object jCallStackId = CUtil.getJsonValue((JSONObject) jo, "CallStackID", false);
			if (jCallStackId == JSONObject.NULL)
				jCallStackId = null;
			if (jCallStackId == null)
				throw new Exception("CallStackID not found!");
			String CallStackID = CUtil.valueToString(jCallStackId, null);

			Object jActionsContextID = CUtil.getJsonValue((JSONObject) jo, "ActionsContextID", false);
			if (jActionsContextID == JSONObject.NULL)
				jActionsContextID = null;
			if (jActionsContextID == null)
				throw new Exception("ActionsContextID not found!");
			String ActionsContextID = CUtil.valueToString(jActionsContextID, null);

			// The action context is found from the pair of call stack ID and actions-context ID.
			// Either ID alone cannot locate it, so both are required above.
			BreakPointAction ActionsContext = Debugger.findAction(CallStackID, ActionsContextID);
			if (ActionsContext == null)
				throw new Exception("Unable to retrieve ActionsContext for CallStackID (" + CallStackID + ") and ActionsContextID (" + ActionsContextID + ")!");

			// read and set Type
			Object jExpressionDefinition = CUtil.getJsonValue((JSONObject) jo, "ExpressionDefinition", false);
			// A missing ExpressionDefinition leaves the cast with no object to read Type from, and
			// the error reply comes from the catch below.
			Object jExprType = CUtil.getJsonValue((JSONObject) jExpressionDefinition, "Type", false);
			if (jExprType == JSONObject.NULL)
				jExprType = null;
			if (jExprType == null)
				throw new Exception("ExpressionDefinition.Type not found!");

			Debugger.ExprType exprType = Debugger.ExprType.fromCode(CUtil.StringToInt(CUtil.valueToString(
					jExprType, null)));
			// NONE marks a type code that is unknown or unparsable, so it is rejected before any
			// evaluation.
			if (exprType == Debugger.ExprType.NONE)
				throw new Exception("Invalid ExpressionDefinition.Type!");

			// read and set Expression
			Object expression = CUtil.getJsonValue((JSONObject) jExpressionDefinition, "Expression", false);
			if (expression == JSONObject.NULL)
				expression = null;
			if (expression == null)
				throw new Exception("ExpressionDefinition.Expression not found!");

			// The expression is evaluated in the context of the paused action, and the result
			// comes back as text.
			String result = ActionsContext.evaluateExpression(exprType, CUtil.valueToString(expression, null));
			// return result

			String r = "{\"Command\": " + CUtil.intToString(ResponseType.EVALUATE_EXPRESSION_RESULT.ordinal()) +
					",\"EvaluateExpressionResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": true,";
			// The reply's Value.Type is the ordinal of the parsed type.
			r += "\"Value\": {\"Type\": " + CUtil.intToString(exprType.ordinal());
			// Types other than these three get a Value holding only Type.
			switch (exprType) {
				case STRING:
					r += ",";
					r += "\"StringValue\": \"" + CUtil.escapeJsonString(result) + "\"";
					break;
				case NUMERIC:
					r += ",";
					r += "\"NumericValue\": \"" + CUtil.escapeJsonString(result) + "\"";
					break;
				case BOOLEAN:
					r += ",";
					// A boolean result is read as an integer, so "0" gives false and any other
					// nonzero number gives true.
					r += "\"BooleanValue\": " + (CUtil.StringToInt(result) != 0 ? "true" : "false");
			}
			r += "}}}";
			return r;

		} catch (Exception err) {
			String msg = err.getMessage();
			return "{\"Command\": " + CUtil.intToString(ResponseType.EVALUATE_EXPRESSION_RESULT.ordinal()) +
					",\"EvaluateExpressionResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": false,\"ErrorMessage\": \"" + msg + "\"}}";
		}
	}

	private String handleGetVariable(Object jo) {
		String requestId = "";
		// Records which target was found, so the lookup further down reads from the action context
		// or from the form.
		boolean forForm = false;
		try {
			// read and set RequestID
			Object jrequestId = CUtil.getJsonValue((JSONObject) jo, "RequestID", false);
			if (jrequestId == JSONObject.NULL)
				jrequestId = null;
			if (jrequestId == null)
				throw new Exception("RequestID not found!");
			requestId = CUtil.valueToString(jrequestId, null);

			BreakPointAction ActionsContext = null;
			CMyFormDlg Form = null;
			String ActionsContextID = null;
			String FormID = null;

			// find ActionsContext
			Object jCallStackId = CUtil.getJsonValue((JSONObject) jo, "CallStackID", false);
			if (jCallStackId == JSONObject.NULL)
				jCallStackId = null;

			String CallStackID = null;
			if (jCallStackId != null)
				CallStackID = CUtil.valueToString(jCallStackId, null);

			Object jActionsContextID = CUtil.getJsonValue((JSONObject) jo, "ActionsContextID", false);
			if (jActionsContextID == JSONObject.NULL)
				jActionsContextID = null;

			if (jActionsContextID != null)
				ActionsContextID = CUtil.valueToString(jActionsContextID, null);

			// An action context is used only when both CallStackID and ActionsContextID are
			// present. If only one of them is given, the request falls through to the form pair
			// and fails unless FormsStackID and FormID are present.
			if (CallStackID != null && ActionsContextID != null) {
				ActionsContext = Debugger.findAction(CallStackID, ActionsContextID);
				if (ActionsContext == null)
					throw new Exception("Unable to retrieve ActionsContext for CallStackID (" + CallStackID + ") and ActionsContextID (" + ActionsContextID + ")!");

			} else {
				Object jFormsStackId = CUtil.getJsonValue((JSONObject) jo, "FormsStackID", false);
				if (jFormsStackId == JSONObject.NULL)
					jFormsStackId = null;
				if (jFormsStackId == null)
					throw new Exception("Need either CallStackID/ActionsContextID or FormsStackID/FormID pair!");

				String FormsStackID = CUtil.valueToString(jFormsStackId, null);

				Object jFormID = CUtil.getJsonValue((JSONObject) jo, "FormID", false);
				if (jFormID == JSONObject.NULL)
					jFormID = null;
				if (jFormID == null)
					throw new Exception("Need either CallStackID/ActionsContextID or FormsStackID/FormID pair!");
				FormID = CUtil.valueToString(jFormID, null);

				Form = Debugger.findForm(FormsStackID, FormID);
				if (Form == null)
					throw new Exception("Unable to retrieve Form for FormsStackID (" + FormsStackID + ") and FormID (" + FormID + ")!");

				forForm = true;
			}

			// read Variable Scope
			Object jVarScope = CUtil.getJsonValue((JSONObject) jo, "VariableScope", false);
			if (jVarScope == JSONObject.NULL)
				jVarScope = null;
			if (jVarScope == null)
				throw new Exception("VariableScope not found!");

			// The scope code goes through text, then int, then VariableScope; NONE means the code
			// is invalid.
			ActionRecord.VariableScope varScope = ActionRecord.VariableScope.fromCode(CUtil.StringToInt(CUtil.valueToString(jVarScope, null)));
			if (varScope == ActionRecord.VariableScope.NONE)
				throw new Exception("Invalid VariableScope!");

			// deal with linked projects
			String linkedProjectID = "";
			// Only the linked-project global scope needs a ProjectID. For every other scope the
			// linked project ID stays empty.
			if (varScope == ActionRecord.VariableScope.LINKED_PROJECT_GLOBAL) {
				Object jProjectID = CUtil.getJsonValue((JSONObject) jo, "ProjectID", false);
				if (jProjectID == JSONObject.NULL)
					jProjectID = null;
				if (jProjectID == null)
					throw new Exception("ProjectID not found!");
				linkedProjectID = CUtil.valueToString(jProjectID, null);
			}

			// read VarID
			Object jVariableIndex = CUtil.getJsonValue((JSONObject) jo, "VariableID", false);
			if (jVariableIndex == JSONObject.NULL)
				jVariableIndex = null;
			if (jVariableIndex == null)
				throw new Exception("VariableID not found!");

			// The variable ID is sent as text or a number and is read as an integer index.
			int variableIndex = CUtil.StringToInt(CUtil.valueToString(jVariableIndex, null));
			String result;
			if (forForm == false)
				result = ActionsContext.getVariable(varScope, linkedProjectID, variableIndex);
			else
				result = FormVariableAccess.getVariable(Form, varScope, linkedProjectID, variableIndex);

			// return result
			String r = "{\"Command\": " + CUtil.intToString(ResponseType.GET_VARIABLE_RESULT.ordinal()) +
					",\"GetVariableResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": true,";

			// The value is put into the reply unquoted, so getVariable must return JSON text such
			// as a quoted string, a number or an object.
			r += "\"Value\": " + result + "}}";
			return r;

		} catch (Exception err) {
			String msg = err.getMessage();
			return "{\"Command\": " + CUtil.intToString(ResponseType.GET_VARIABLE_RESULT.ordinal()) +
					",\"GetVariableResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": false,\"ErrorMessage\": \"" + msg + "\"}}";
		}
	}

	/**
	 * Locates its target with the same rules as handleGetVariable, then writes a value instead of
	 * reading one.
	 */
	private String handleSetVariable(Object jo) {
		String requestId = "";
		boolean forForm = false;
		try {
			// read and set RequestID
			Object jrequestId = CUtil.getJsonValue((JSONObject) jo, "RequestID", false);
			if (jrequestId == JSONObject.NULL)
				jrequestId = null;
			if (jrequestId == null)
				throw new Exception("RequestID not found!");
			requestId = CUtil.valueToString(jrequestId, null);
			BreakPointAction ActionsContext = null;
			CMyFormDlg Form = null;
			String ActionsContextID = null;
			String FormID = null;

			// find ActionsContext
			Object jCallStackId = CUtil.getJsonValue((JSONObject) jo, "CallStackID", false);
			if (jCallStackId == JSONObject.NULL)
				jCallStackId = null;

			String CallStackID = null;
			if (jCallStackId != null)
				CallStackID = CUtil.valueToString(jCallStackId, null);

			Object jActionsContextID = CUtil.getJsonValue((JSONObject) jo, "ActionsContextID", false);
			if (jActionsContextID == JSONObject.NULL)
				jActionsContextID = null;

			if (jActionsContextID != null)
				ActionsContextID = CUtil.valueToString(jActionsContextID, null);

			if (CallStackID != null && ActionsContextID != null) {
				ActionsContext = Debugger.findAction(CallStackID, ActionsContextID);
				if (ActionsContext == null)
					throw new Exception("Unable to retrieve ActionsContext for CallStackID (" + CallStackID + ") and ActionsContextID (" + ActionsContextID + ")!");

			} else {
				Object jFormsStackId = CUtil.getJsonValue((JSONObject) jo, "FormsStackID", false);
				if (jFormsStackId == JSONObject.NULL)
					jFormsStackId = null;
				if (jFormsStackId == null)
					throw new Exception("Need either CallStackID/ActionsContextID or FormsStackID/FormID pair!");

				String FormsStackID = CUtil.valueToString(jFormsStackId, null);

				Object jFormID = CUtil.getJsonValue((JSONObject) jo, "FormID", false);
				if (jFormID == JSONObject.NULL)
					jFormID = null;
				if (jFormID == null)
					throw new Exception("Need either CallStackID/ActionsContextID or FormsStackID/FormID pair!");
				FormID = CUtil.valueToString(jFormID, null);

				Form = Debugger.findForm(FormsStackID, FormID);
				if (Form == null)
					throw new Exception("Unable to retrieve Form for FormsStackID (" + FormsStackID + ") and FormID (" + FormID + ")!");

				forForm = true;
			}

			// read Variable Scope
			Object jVarScope = CUtil.getJsonValue((JSONObject) jo, "VariableScope", false);
			if (jVarScope == JSONObject.NULL)
				jVarScope = null;
			if (jVarScope == null)
				throw new Exception("VariableScope not found!");

			ActionRecord.VariableScope varScope = ActionRecord.VariableScope.fromCode(CUtil.StringToInt(CUtil.valueToString(jVarScope, null)));
			if (varScope == ActionRecord.VariableScope.NONE)
				throw new Exception("Invalid VariableScope!");

			// deal with linked projects
			String linkedProjectID = "";
			if (varScope == ActionRecord.VariableScope.LINKED_PROJECT_GLOBAL) {
				Object jProjectID = CUtil.getJsonValue((JSONObject) jo, "ProjectID", false);
				if (jProjectID == JSONObject.NULL)
					jProjectID = null;
				if (jProjectID == null)
					throw new Exception("ProjectID not found!");
				linkedProjectID = CUtil.valueToString(jProjectID, null);
			}

			// read VarID
			Object jVariableIndex = CUtil.getJsonValue((JSONObject) jo, "VariableID", false);
			if (jVariableIndex == JSONObject.NULL)
				jVariableIndex = null;
			if (jVariableIndex == null)
				throw new Exception("VariableID not found!");

			int variableIndex = CUtil.StringToInt(CUtil.valueToString(jVariableIndex, null));

			// read Variable Value/Type
			Object jValue = CUtil.getJsonValue((JSONObject) jo, "Value", false);
			// Value must be an object holding both Type and Value. Its Type code goes through
			// Debugger.VarType, and NONE is rejected.
			Object jValueType = CUtil.getJsonValue((JSONObject) jValue, "Type", false);
			if (jValueType == JSONObject.NULL)
				jValueType = null;
			if (jValueType == null)
				throw new Exception("Value.Type not found!");

			Debugger.VarType varType = Debugger.VarType.fromCode(CUtil.StringToInt(CUtil.valueToString(jValueType, null)));
			if (varType == Debugger.VarType.NONE)
				throw new Exception("Invalid Value.Type!");

			Object jValueValue = CUtil.getJsonValue((JSONObject) jValue, "Value", false);
			if (jValueValue == JSONObject.NULL)
				jValueValue = null;
			if (jValueValue == null)
				throw new Exception("Value.Value not found!");

			// The new value always reaches setVariable as text, together with the parsed type,
			// whatever JSON type it had in the request.
			String value = CUtil.valueToString(jValueValue, null);
			if (forForm == false)
				ActionsContext.setVariable(varScope, linkedProjectID, variableIndex, varType, value);
			else
				FormVariableAccess.setVariable(Form, varScope, linkedProjectID, variableIndex, varType, value);

			// return result
			String r = "{\"Command\": " + CUtil.intToString(ResponseType.SET_VARIABLE_RESULT.ordinal()) +
					",\"SetVariableResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": true}}";
			return r;
		} catch (Exception err) {
			String msg = err.getMessage();
			return "{\"Command\": " + CUtil.intToString(ResponseType.SET_VARIABLE_RESULT.ordinal()) +
					",\"SetVariableResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": false,\"ErrorMessage\": \"" + msg + "\"}}";
		}
	}

	/**
	 * Runs a batch. Each entry of CommandList goes through dispatchCommand in order, and the
	 * non-null replies are gathered into a JSON array. Example: a batch of PING, STEP_OVER, PING
	 * gives two results, because STEP_OVER replies nothing. A STEP_STOP entry ends the process
	 * partway through.
	 */
	private String handleCommandList(Object jo) {
		String requestId = "";
		try {
			Object jrequestId = CUtil.getJsonValue((JSONObject) jo, "RequestID", false);
			if (jrequestId == JSONObject.NULL)
				jrequestId = null;
			if (jrequestId == null) throw new Exception("RequestID not found!");
			requestId = CUtil.valueToString(jrequestId, null);

			Object jCommandList = CUtil.getJsonValue((JSONObject) jo, "CommandList", false);
			// A missing CommandList gives a null array and an empty CommandResults "[]". A value
			// that is not an array makes the cast throw, which becomes an error reply.
			JSONArray jsonArrCommands = (JSONArray)jCommandList;

			StringBuilder sb = new StringBuilder("[");
			if (jsonArrCommands != null) {
				boolean first = true;
				for (int i = 0; i < jsonArrCommands.length(); ++i) {
					JSONObject cmdObj = (JSONObject)jsonArrCommands.getJSONObject(i);
					// Each entry is turned back into JSON text because dispatchCommand parses
					// text.
					String cmd = CUtil.valueToString(cmdObj, null);
					if (cmd != null && cmd.length() > 0) {
						String cmdResponse = dispatchCommand(cmd);
						if (cmdResponse != null && cmdResponse.length() > 0) {
							// Commas go only between replies that were actually added, so skipped
							// entries never leave an empty slot.
							if (!first)
								sb.append(",");
							else
								first = false;
							sb.append(cmdResponse);
						}
					}
				}
			}
			sb.append("]");

			String r = "{\"Command\": " + CUtil.intToString(ResponseType.COMMAND_LIST_RESULT.ordinal()) +
					",\"CommandListResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": true," +
					"\"CommandResults\": " + sb.toString() + "}}";
			return r;
		} catch (Exception err) {
			String msg = err.getMessage();
			return "{\"Command\": " + CUtil.intToString(ResponseType.COMMAND_LIST_RESULT.ordinal()) +
					",\"CommandListResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": false,\"ErrorMessage\": \"" + msg + "\"}}";
		}
	}

	/**
	 * Decodes the base64 KZP field and writes it over the project file at
	 * appDataDir/ToPDA/<projectCode>.KZP. It then tells the debugger to reload, refreshing the UI
	 * when UpdateUI is nonzero.
	 */
	private String handleUpdateProject(Object jo) {
		String requestId = "";
		try {
			Object jrequestId = CUtil.getJsonValue((JSONObject) jo, "RequestID", false);
			if (jrequestId == JSONObject.NULL)
				jrequestId = null;
			if (jrequestId == null) throw new Exception("RequestID not found!");
			requestId = CUtil.valueToString(jrequestId, null);

			Object jBase64Data = CUtil.getJsonValue((JSONObject) jo, "KZP", false);
			if (jBase64Data == JSONObject.NULL)
				jBase64Data = null;
			if (jBase64Data == null) throw new Exception("KZP not found!");

			byte[] data = Base64.decode(CUtil.valueToString(jBase64Data, null), Base64.DEFAULT);

			// The path is built with backslash separators and passed through
			// CUtil.toForwardSlashes.
			String Path = CUtil.toForwardSlashes(
					CDadosCarregados.appDataDir + "\\ToPDA\\" + CDadosCarregados.projectCode + ".KZP");

			// The append flag is false, so any existing file is replaced.
			FileOutputStream out = new FileOutputStream(Path, false);

			out.write(data);
			out.close();

			Object jUpdateUI = CUtil.getJsonValue((JSONObject)jo, "UpdateUI", false);
			if (jUpdateUI == JSONObject.NULL)
				jUpdateUI = null;
			// The file is already written by this point. A missing UpdateUI still leaves the new
			// file on disk, but the reply reports failure and Debugger.updateProject is never
			// called.
			if (jUpdateUI == null) throw new Exception("UpdateUI not found!");
			boolean updateUI = CUtil.StringToInt(CUtil.valueToString(jUpdateUI, null)) != 0;

			Debugger.updateProject(updateUI);

			String r = "{\"Command\": " + CUtil.intToString(ResponseType.UPDATE_PROJECT_RESULT.ordinal()) +
					",\"UpdateProjectResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": true}}";
			return r;
		} catch (Exception err) {
			String msg = err.getMessage();
			return "{\"Command\": " + CUtil.intToString(ResponseType.UPDATE_PROJECT_RESULT.ordinal()) +
					",\"UpdateProjectResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": false,\"ErrorMessage\": \"" + CUtil.escapeJsonString(msg) + "\"}}";
		}
	}

	/**
	 * Does no work besides echoing RequestID, so a successful reply confirms the session is
	 * reading and answering.
	 */
	private String handlePing(Object jo) {
		String requestId = "";
		try {
			Object jrequestId = CUtil.getJsonValue((JSONObject)jo, "RequestID", false);
			if (jrequestId == JSONObject.NULL)
				jrequestId = null;
			if (jrequestId == null) throw new Exception("RequestID not found!");
			requestId = CUtil.valueToString(jrequestId, null);

			String r = "{\"Command\": " + CUtil.intToString(ResponseType.PING_RESULT.ordinal()) +
					",\"PingResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": true}}";
			return r;
		} catch (Exception err) {
			String msg = err.getMessage();
			return "{\"Command\": " + CUtil.intToString(ResponseType.PING_RESULT.ordinal()) +
					",\"PingResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": false,\"ErrorMessage\": \"" + msg + "\"}}";
		}
	}

	/**
	 * Runs SQL against the given profile through the debugger. The debugger fills the header and
	 * data holders and the record count, and returns the execution time.
	 */
	private String handleExecSql(Object jo) {
		String requestId = "";
		try {
			// read and set RequestID
			Object jrequestId = CUtil.getJsonValue((JSONObject) jo, "RequestID", false);
			if (jrequestId == JSONObject.NULL)
				jrequestId = null;
			if (jrequestId == null) throw new Exception("RequestID not found!");
			requestId = CUtil.valueToString(jrequestId, null);

			Object jProfileID = CUtil.getJsonValue((JSONObject) jo, "ProfileID", false);
			if (jProfileID == JSONObject.NULL)
				jProfileID = null;
			if (jProfileID == null) throw new Exception("ProfileID not found!");
			String ProfileID = CUtil.valueToString(jProfileID, null);

			Object jSQL = CUtil.getJsonValue((JSONObject) jo, "SQL", false);
			if (jSQL == JSONObject.NULL)
				jSQL = null;
			if (jSQL == null) throw new Exception("SQL not found!");
			String SQL = CUtil.valueToString(jSQL, null);

			// The holders start as the text "null" and the count as 0. If the query leaves them
			// unset, the reply still carries valid JSON values.
			StringHolder SHH = new StringHolder("null");
			StringHolder SHD = new StringHolder("null");
			IntHolder IHRC = new IntHolder(0);
			long execTime = Debugger.executeQuery(ProfileID, SQL, SHH, SHD, IHRC);

			String r = "{\"Command\": " + CUtil.intToString(ResponseType.EXEC_SQL_RESULT.ordinal()) +
					",\"ExecSQLResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": true,";
			r +=  "\"ExecutionTime\": " + CUtil.LongToString(execTime) + ",";
			r += "\"RecordCount\": " + IHRC.value + ",";
			// Header and Data are inserted unquoted, so they must hold JSON text.
			r += "\"Header\": " + SHH.value + ",";
			r += "\"Data\": " + SHD.value;
			r += "}}";
			return r;
		} catch (Exception err) {
			String msg = err.getMessage();
			return "{\"Command\": " + CUtil.intToString(ResponseType.EXEC_SQL_RESULT.ordinal()) +
					",\"ExecSQLResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": false,\"ErrorMessage\": \"" + CUtil.escapeJsonString(msg) + "\"}}";
		}
	}

	/**
	 * Reads only RequestID and performs no other action.
	 */
	private String handleResumeOpenProject(Object jo) {
		String requestId = "";
		String r = "";
		try {
			Object jrequestId = CUtil.getJsonValue((JSONObject) jo, "RequestID", false);
			if (jrequestId == JSONObject.NULL)
				jrequestId = null;
			if (jrequestId == null) throw new Exception("RequestID not found!");
			requestId = CUtil.valueToString(jrequestId, null);

			r = "{\"Command\": " + CUtil.intToString(ResponseType.RESUME_OPEN_PROJECT_RESULT.ordinal()) +
					",\"ResumeOpenProjectResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": true}}";
		} catch (Exception err) {
			String msg = err.getMessage();
			r = "{\"Command\": " + CUtil.intToString(ResponseType.RESUME_OPEN_PROJECT_RESULT.ordinal()) +
					",\"ResumeOpenProjectResult\": {\"RequestID\": \"" + requestId + "\",\"Success\": false,\"ErrorMessage\": \"" + msg + "\"}}";
		}
		// Runs after the try and catch, so the flag is set even when the reply reports failure.
		projectOpened = true;
		return r;
	}

	/**
	 * Notifies the client that a breakpoint was hit, sending call stack ID, actions-context ID and
	 * action ID under code 7. Returns false once the session is closed.
	 */
	public boolean sendBreakpointReached(BreakPointContext context, BreakPointAction action, int ActionID) {
		return sendMessage("{\"Command\": " + CUtil.intToString(ResponseType.BREAKPOINT_REACHED.ordinal()) +
				",\"Breakpoint\": {\"CallStackID\": \"" + context.contextId + "\",\"ActionsContextID\": \"" +
				action.contextId + "\",\"ActionID\": " + CUtil.intToString(ActionID) + "}}");
	}

	/**
	 * Same message shape as sendBreakpointReached, sent under code 6.
	 */
	boolean sendSetBreakpointPosition(BreakPointContext context, BreakPointAction action, int ActionID) {
		return sendMessage("{\"Command\": " + CUtil.intToString(ResponseType.SET_BREAKPOINT_POSITION.ordinal()) +
				",\"Breakpoint\": {\"CallStackID\": \"" + context.contextId + "\",\"ActionsContextID\": \"" +
				action.contextId + "\",\"ActionID\": " + CUtil.intToString(ActionID) + "}}");
	}

	boolean sendRegisterCallStack(BreakPointContext context) {
		return sendMessage("{\"Command\": " + CUtil.intToString(ResponseType.REGISTER_CALL_STACK.ordinal()) +
				",\"CallStack\": {\"ID\": \"" + context.contextId + "\"}}");
	}

	/**
	 * Embeds the form's own JSON from toJson() under the forms stack ID.
	 */
	boolean sendRegisterForm(FormVariableAccess context, CMyFormDlg form) {
		return sendMessage("{\"Command\": " + CUtil.intToString(ResponseType.REGISTER_FORM.ordinal()) +
				",\"FormsStack\": {\"ID\": \"" + context.contextId + "\",\"Form\": " + form.toJson() + "}}");
	}

	boolean sendRegisterFormsStack(FormVariableAccess context) {
		return sendMessage("{\"Command\": " + CUtil.intToString(ResponseType.REGISTER_FORMS_STACK.ordinal()) +
				",\"FormsStack\": {\"ID\": \"" + context.contextId + "\"}}");
	}

	public boolean sendUnregisterCallStack(BreakPointContext context) {
		return sendMessage("{\"Command\": " + CUtil.intToString(ResponseType.UNREGISTER_CALL_STACK.ordinal()) +
				",\"CallStack\": {\"ID\": \"" + context.contextId + "\"}}");
	}

	boolean sendRegisterActionsContext(BreakPointContext context,
			BreakPointAction action) {
		return sendMessage("{\"Command\": " + CUtil.intToString(ResponseType.REGISTER_ACTIONS_CONTEXT.ordinal()) +
			",\"CallStack\": {\"ID\": \"" + context.contextId +
			"\",\"ActionsContext\": " + action.toJson() + "}}");
	}
	public boolean sendUnregisterActionsContext(BreakPointContext context, BreakPointAction action) {
		return sendMessage("{\"Command\": " + CUtil.intToString(ResponseType.UNREGISTER_ACTIONS_CONTEXT.ordinal()) +
				",\"CallStack\": {\"ID\": \"" + context.contextId + "\",\"ActionsContext\": {\"ID\": \"" +
				action.contextId + "\"}}}");
	}

	public boolean sendUnregisterFormsStack(FormVariableAccess context) {
		return sendMessage("{\"Command\": " + CUtil.intToString(ResponseType.UNREGISTER_FORMS_STACK.ordinal()) +
				",\"FormsStack\": {\"ID\": \"" + context.contextId + "\"}}");
	}

	/**
	 * Identifies the form only by its numeric formId, which is sent as a string.
	 */
	public boolean sendUnregisterForm(FormVariableAccess context, CMyFormDlg form) {
		return sendMessage("{\"Command\": " + CUtil.intToString(ResponseType.UNREGISTER_FORM.ordinal()) +
				",\"FormsStack\": {\"ID\": \"" + context.contextId + "\",\"Form\": {\"ID\": \"" + CUtil.intToString(form.formId) + "\"}}}");
	}

	/**
	 * Every element must be a BreakPointContext, because the unchecked cast fails on anything
	 * else. An empty collection sends "CallStacks": [].
	 */
	public boolean sendUpdateCallStacks(Collection Stacks) {
		String s = "";
		for (BreakPointContext CS : (Collection<BreakPointContext>) Stacks) {
			// A comma goes in front of every element except the first non-empty one.
			if (s.equals("") == false)
				s += ",";
			s += CS.toJson();
		}

		return sendMessage("{\"Command\": " + CUtil.intToString(ResponseType.UPDATE_CALL_STACKS.ordinal()) +
			",\"CallStacks\": [" + s + "]}");
	}

	/**
	 * Each resource is closed in its own try, so a failure on one still lets the others close. The
	 * fields are nulled afterwards so that sendMessage returns false and readLoop exits. readLoop
	 * may call this again after a failed read; the null checks turn a repeated call into
	 * flag-setting only.
	 */
	public void close() {
		closed = true;
		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (Exception err) {}
		outputStream = null;
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception err) {}
		inputStream = null;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception err) {}
		socket = null;
	}
}
