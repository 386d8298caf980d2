package com.milerel.kclientlibv60;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;

import client.sysdev.action.ActionRecord;
import client.sysdev.action.Debugger;
import pelbero.scanner.IntHolder;
import pelbero.scanner.ProgressAlertDialog;
import pelbero.scanner.StringHolder;
import pelbero.scanner.Action;

import java.io.File;
import java.io.FileOutputStream;

public class SyncManager {

    int errorCode;
    String errorMessage; // si acontece um erro guarda aqui qual o erro
    String errorSource; // si acontece um erro guarda aqui a funcao onde ocorreu o erro
    CMyFormDlg form;
    Context context;
    Handler handler;
    String remoteKey;
       
    ActionContext whereBuilder;
    
    public SyncManager(CMyFormDlg form,Handler handler){
    	this.form=form;
        this.context=(Context)form;
        this.handler=handler;
        whereBuilder=new ActionContext(this.form);
        newLine="\r\n";
    	fieldSepChar=(char)8;
    	fieldSep=String.valueOf(fieldSepChar);
        startMarkerChar=(char)2;
    	startMarker=String.valueOf(startMarkerChar);
    	endMarkerChar=(char)3;
    	endMarker=String.valueOf(endMarkerChar);
    	
    }

    public SyncManager(Context context,Handler handler){
    	this.form=null;
        this.context=context;
        this.handler=handler;
        whereBuilder=new ActionContext(this.form,this.handler);
        newLine="\r\n";
    	fieldSepChar=(char)8;
    	fieldSep=String.valueOf(fieldSepChar);
        startMarkerChar=(char)2;
    	startMarker=String.valueOf(startMarkerChar);
    	endMarkerChar=(char)3;
    	endMarker=String.valueOf(endMarkerChar);
    	
    }
    
    static boolean moveIncomingFiles(Context context, Handler handler){
        
    	if(CDadosCarregados.fileRouteCount>0){
    		return moveFilesForTables(context,handler);
    	}
        
    	File fImport = null;
    	File fImportDest =null;
    	
        File sourceDir = new File(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA") );
        File files[] = sourceDir.listFiles();
        
    	for (int i = 0; i < files.length; i++) {
    		if(files[i].isFile() && files[i].getName().startsWith("#01")){
    			fImport = files[i];
    			fImportDest = new File(CUtil.toForwardSlashes(CUtil.withTrailingSeparator(CDadosCarregados.appDataDir,false) + CUtil.substringFrom(fImport.getName(), 3)));
                
        		fImportDest.delete();
                StringHolder errorMessage = new StringHolder("");
                if (!CUtil.copyFile(fImport.getAbsolutePath(), fImportDest.getAbsolutePath(), false, errorMessage, null)) {
                	CUtil.postAlertDialog("", "Error renaming file \"" + fImport.getAbsolutePath() + "\" to \"" + fImportDest.getAbsolutePath() + "\"!" + "\r\n" + errorMessage.value, context, handler);
                    return false;
                }                	

    		}
    		
    	}           	                      
        
        File sourceDir2 = new File(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA") );
        File files2[] = sourceDir2.listFiles();
        
        String fPath="";
        String fName="";
    	for (int i = 0; i < files2.length; i++) {
    		if(files2[i].isFile() && files2[i].getName().startsWith("#")){
    			// we need at least 2
    			if(CUtil.countChar(files2[i].getName(), '#')>1){
            		fPath=CUtil.getDelimitedField(files2[i].getName(), 1, (char)'#');
            		fName=CUtil.getDelimitedField(files2[i].getName(), 2, (char)'#');
                    fImportDest = new File(CUtil.toForwardSlashes(CUtil.withTrailingSeparator(CDadosCarregados.appDataDir,false) + fPath  +"\\"+fName));
                    
            		fImportDest.delete();
                    StringHolder emsg = new StringHolder("");
                    if (!CUtil.copyFile(files2[i].getAbsolutePath(), fImportDest.getAbsolutePath(), false, emsg, null)) {
                        CUtil.postAlertDialog("", "Error renaming file \"" + files2[i].getAbsolutePath() + "\" to \"" + fImportDest.getAbsolutePath() + "\"!" + "\r\n" + emsg.value, context, handler);
                        return false;
                    }                	
    			}
    		}
    	}           	                          

		return true;        
        
    }
    
    static boolean moveFilesForTables(Context context, Handler handler) {
    	File fImport = null;
    	File fImportDest =null;
		for (int i = 0; i < CDadosCarregados.fileRouteCount; i++) {
			if(!CDadosCarregados.fileRoutePrefixes[i].equals("") && !CDadosCarregados.fileRouteFolders[i].equals("")) {
		        File sourceDir = new File(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA") );
		        File files[] = sourceDir.listFiles();
		    	for (int j = 0; j < files.length; j++) {
		    		if(files[j].isFile() && files[j].getName().startsWith(CDadosCarregados.fileRoutePrefixes[i])){
		    			fImport = files[j];
		    			fImportDest = new File(CUtil.toForwardSlashes(CUtil.withTrailingSeparator(CDadosCarregados.fileRouteFolders[i],false) + CUtil.substringFrom(fImport.getName(), CDadosCarregados.fileRoutePrefixes[i].length())));
		        		fImportDest.delete();
		                StringHolder errorMessage = new StringHolder("");
		                if (!CUtil.copyFile(fImport.getAbsolutePath(), fImportDest.getAbsolutePath(), false, errorMessage, null)) {
		                	CUtil.postAlertDialog("", "Error renaming file \"" + fImport.getAbsolutePath() + "\" to \"" + fImportDest.getAbsolutePath() + "\"!" + "\r\n" + errorMessage.value, context, handler);
		                    return false;
		                }      
		                fImport.delete();
		    		}
		    		
		    	}           	                      
			}
        }
		return true;
    }
    
    int recordCount;    
    
    
    boolean syncExport(String command, boolean dDSN, StringHolder tNF, IntHolder vector, String remoteKey) {
	
        if (!quiet){
		    lastProgress=-1;
		    CUtil.runOnHandler(false,handler, new Action() {
		        @Override
		        public void run() {
		            progressDialog = new ProgressAlertDialog(form);
		            progressDialog.setCancelable(false);
		            progressDialog.show();
		        }
		    });
        }
		
        if (!connect(remoteKey,true)) {
        	errorSource = "3.59;" + errorSource;
            if (!quiet){
        	    CUtil.runOnHandler(false,handler, new Action() {
    		        @Override
    		        public void run() {
        	            progressDialog.dismiss();
    		        }
    		    });
            }
            return false;
        }

        if (connection.type == 3) {
            if (!ensureConnection()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.68";
                if (!quiet){
              	    CUtil.runOnHandler(false,handler, new Action() {
  		                @Override
  		                public void run() {
      	                    progressDialog.dismiss();
  		                }
  		            });
                }
                return false;
            }
        }
        
        SyncClient client = new SyncClient(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, !quiet , "");
        int result = client.getRemoteFileInfo(command, dDSN, tNF, vector);
        errorMessage = client.statusMessage.value;
        if (connection.type == 3) {
            isReady();
        }
        
        if (!quiet){
    	    CUtil.runOnHandler(false,handler, new Action() {
                 @Override
                 public void run() {
        	       progressDialog.dismiss();
                 }
            });
        }

        if (result != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(result) + ") " + client.statusMessage.value;
            errorSource = "3.69";
            return false;
        }
        
        return true;
	}

    
	int synchronize(String sourceName,String command, TempVars tempVars) {
		
		errorCode = 0;
		errorMessage = "";
		errorSource = "";

		// we need a progressdialog
        if (!quiet){
			lastProgress=-1;
            CUtil.runOnHandler(true,handler, new Action() {
                @Override
                public void run() {
                    progressDialog = new ProgressAlertDialog(form);
        		    progressDialog.setTitle("Synchronization");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
		
		
		errorCode = 0;
		errorMessage = "";
		errorSource = "";

		setProgressMessage(1,"");
		setProgressMessage(2,"");

		
		if(syncMode==secondMode){
			runImport(sourceName,tempVars);
		}else{
			runExport(sourceName,command, tempVars);
		}
		        
        if (!quiet){
    	    CUtil.runOnHandler(false,handler, new Action() {
    	        @Override
    	        public void run() {
                    progressDialog.dismiss();
    	        }
    	    });
        }
        return 0;
        		
	}

	
	boolean uploadFile(BooleanValue serverOK, String remoteKey) {
	
        if (!quiet){
		    lastProgress=-1;
            CUtil.runOnHandler(false,handler, new Action() {
                @Override
                public void run() {
                    progressDialog = new ProgressAlertDialog(form);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
		
        if (!connect(remoteKey, true)) {
        	errorSource = "3.61;" + errorSource;
            if (!quiet){
          	    CUtil.runOnHandler(false,handler, new Action() {
  		             @Override
  		             public void run() {
      	                 progressDialog.dismiss();
  		             }
  		        });
            }
            return false;
        }

        if (connection.type == 3) {
            if (!ensureConnection()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.72";
                if (!quiet){
              	    CUtil.runOnHandler(false,handler, new Action() {
  		             @Override
  		             public void run() {
      	                 progressDialog.dismiss();
  		             }
  		        });
                }
                return false;
            }
        }
        
        SyncClient client = new SyncClient(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, !quiet, "");
        int result = client.ping(serverOK);
        errorMessage = client.statusMessage.value;
        if (connection.type == 3) {
            isReady();
        }
        
        if (!quiet){
    	    CUtil.runOnHandler(false,handler, new Action() {
    	         @Override
    	         public void run() {
        	         progressDialog.dismiss();
    	         }
    	    });
        }

        if (result != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.intToString(result) + ") " + client.statusMessage.value;
            errorSource = "3.73";
            return false;
        }
        
        return true;
	}	
	

	
	boolean connect(String remoteKey, boolean manageWifi) {

        SqliteConnection database = new SqliteConnection(CDadosCarregados.mainConnection);

        connection = new SyncConfig();
        String errorMessage = connection.load(database, remoteKey, this.remoteKey);
        if (!errorMessage.equals("")) {
            errorCode = connection.errorCode;
            this.errorMessage = errorMessage;
            errorSource = "3.3";
            database.freeResults();
            return false;
        }
        database.freeResults();

        // check permission for bluetooth
        if (connection.type == 4 && manageWifi) { // BLUETOOTH
        	if (Build.VERSION.SDK_INT >= 31) { // ANDROID_12 = 31
                if(this.form != null && !this.form.hasPermission(Manifest.permission.BLUETOOTH_CONNECT)){
                    errorCode = -20;
                    this.errorMessage = "User did not give permission to perform bluetooth connect!" ;
                    errorSource = "3.4";
                    return false;

                }        		
        	}        	
        }

        return true;

    }	


    final int firstMode = 1;
    final int secondMode = 2;
 
	boolean fetchFile(String key, String subDirectory, int directoryLevel, String remoteKey) {
	
        if (!quiet){
		    lastProgress=-1;
            CUtil.runOnHandler(false,handler, new Action(){
                @Override
                public void run() {
                    progressDialog = new ProgressAlertDialog(form);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
		
        if (!connect(remoteKey,true)) {
        	errorSource = "3.60;" + errorSource;
            if (!quiet){
        	    CUtil.runOnHandler(false,handler, new Action() {
           	        @Override
           	        public void run() {
        	            progressDialog.dismiss();
           	        }
           	    });
            }
            return false;
        }

        if (connection.type == 3) {
            if (!ensureConnection()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.70";
                if (!quiet){
            	    CUtil.runOnHandler(false,handler, new Action(){
                           @Override
                           public void run() {
        	                   progressDialog.dismiss();
                           }
                    });
                }
                return false;
            }
        }
        
        SyncClient client = new SyncClient(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, !quiet , "");
        int result = client.uploadAndConfirm(key,subDirectory, directoryLevel);
        errorMessage = client.statusMessage.value;
        if (connection.type == 3) {
            isReady();
        }
        
        if (!quiet){
    	    CUtil.runOnHandler(false,handler, new Action(){
                @Override
                public void run() {
        	        progressDialog.dismiss();
                }
            });
        }

        if (result != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(result) + ") " + client.statusMessage.value;
            errorSource = "3.71";
            return false;
        }
        
        return true;
	}
	
	
	
	boolean exchangeData(String infoString, String data, int dataSize, boolean uploadOnly, String remoteKey) {
		
        if (!quiet){
		    lastProgress=-1;
            CUtil.runOnHandler(false,handler, new Action(){
                @Override
                public void run() {
                    progressDialog = new ProgressAlertDialog(form);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
			
        if (!connect(remoteKey, true)) {
        	errorSource = "3.57;" + errorSource;
            if (!quiet){
        	    CUtil.runOnHandler(false,handler, new Action(){
                    @Override
                    public void run() {
        	            progressDialog.dismiss();
                    }
                });
            }
            return false;
        }

        if (connection.type == 3) {
            if (!ensureConnection()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.64";
                if (!quiet){
            	    CUtil.runOnHandler(false,handler, new Action(){
    					@Override
    					public void run() {
        	                progressDialog.dismiss();
    					}
            	    });
                }
                return false;
            }
        }
        
        SyncClient client = new SyncClient(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, !quiet , "");
        int result = client.uploadFiles(infoString, data, dataSize, uploadOnly);
        errorMessage = client.statusMessage.value;
        if (connection.type == 3) {
            isReady();
        }
        
        if (!quiet){
    	    CUtil.runOnHandler(false,handler, new Action(){
                     @Override
                     public void run() {
        	              progressDialog.dismiss();
                     }
            });
        }

        if (result != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(result) + ") " + client.statusMessage.value;
            errorSource = "3.65";
            return false;
        }
        
        return true;
		
	}
		
	String messageLine1 = "";      
    String messageLine2 = "";
	public void setProgressMessage(int line, String message) {
		if (!quiet){
			if (line == 1) {
				messageLine1 = message;
			} else {
				messageLine2 = message;
			}
            CUtil.runOnHandler(false,handler, new Action() {
           	    @Override
           	    public void run() {
                    progressDialog.setMessage(messageLine1 + "\r\n" + "\r\n" + messageLine2 + "\r\n");
           	    }
            });
		}
	}	

	
	
    int lastProgress;    
    public void setProgress(int value) {
        if (!quiet){
            if (value != lastProgress) {
                lastProgress = value;
        	    CUtil.runOnHandler(false,handler, new Action() {
                    @Override
                    public void run() {
                        progressDialog.setProgressValue(value);
                    }
                });
            }
        }
	}	

    
	void runExport(String exportCode,String command, TempVars tempVars) {
		
		if(syncMode!=3){
			if (!quiet) {
				setProgressMessage(1, "Reading synchronization configuration...");
			}
			if (!connect(exportCode,true)) {
				errorSource = "3.56;" + errorSource;
				return;

			}
		}

		if (!quiet) {
			setProgressMessage(1, "Creating parameter file...");
		}
		if (!writeParameterFile(importTables,tempVars)) {
			deleteParameterFile();
			return;
		}

		recordCount = 0;

		while (exportTables.hasMore()) {
			TokenReader cursor = exportTables.nextCursor();

			String tableName = CUtil.extractEnclosed("TBL(", cursor.peekToken(), ")");

			String canUpdate = cursor.nextRawToken();

			String iversion=cursor.nextPlainToken();
			String where=cursor.nextToken();
			
			ActionRecord.ActionParameter actionParameterWhere = null;
	        if (Debugger.enabled) {
	        	if(tempVars!=null && tempVars.debuggerActionsContext!=null){
		            actionParameterWhere = tempVars.debuggerActionsContext.getNestedContext();
	        	}
	            if (actionParameterWhere != null) {
	    	  			actionParameterWhere.kind = ActionRecord.ParameterKind.INPUT_EXPRESSION;
	    	  			actionParameterWhere.valueType = Debugger.ValueType.STRING;
	    	  			actionParameterWhere.stringValue = "";
	            }
	        }			
			
			String iversion2= cursor.nextPlainToken();
			String orderBy= cursor.nextToken();
			
			ActionRecord.ActionParameter actionParameterOrderBy = null;
			
	        if (Debugger.enabled) {
	        	if(tempVars!=null && tempVars.debuggerActionsContext!=null){
		            actionParameterOrderBy = tempVars.debuggerActionsContext.getNestedContext();
	        	}
	            if (actionParameterOrderBy != null) {
	    	  			actionParameterOrderBy .kind = ActionRecord.ParameterKind.INPUT_EXPRESSION;
	    	  			actionParameterOrderBy .valueType = Debugger.ValueType.STRING;
	    	  			actionParameterOrderBy .stringValue = "";
	            }
	        }
			
			if(!tableName.equals("")){
				if (!quiet) {
					setProgressMessage(1, "Exporting " + tableName);
					setProgressMessage(2, "");
				}

				if (!writeExportFile(tableName, canUpdate, iversion, where, iversion2, orderBy, tempVars,actionParameterWhere,actionParameterOrderBy)) {
					deleteParameterFile();
					return;
				}				
				
			}
			
		}

		// send the communication
		if(syncMode!=3){
			if (!quiet) {
				setProgressMessage(1, "Comunication");
				setProgressMessage(2, "");
			}
			if (!sendCommunication(command)) {
				deleteParameterFile();
				return;
			}
		}	
		// process the inbound records
		if (!processSyncFile())
			return;

		if (!quiet) {
			setProgressMessage(2, "N\u00ba of records: " + CUtil.intToString(recordCount));
			setProgressMessage(1, "");
			setProgressMessage(2, "");
		}

		File fFile = new File(CDadosCarregados.syncFilePath);
		fFile.delete();
	}
	
    void runImport(String importCode,TempVars tempVars) {

		setProgressMessage(1, "Reading synchronization configuration...");

		SqliteConnection database = new SqliteConnection(CDadosCarregados.mainConnection);
        
		connection = new SyncConfig();

		String loadError = connection.load(database, importCode, this.remoteKey);
		if (!loadError.equals("")) {
			errorCode = connection.errorCode;
			errorMessage = loadError;
			errorSource = "3.35";
			database.freeResults();
			return;
		}

        PowerManager.WakeLock wakeLock = null;
		try {
        	if (CDadosCarregados.m_androidMainActivity != null) {
        		PowerManager pm = (PowerManager) CDadosCarregados.m_androidMainActivity.getSystemService(Context.POWER_SERVICE);
        		if (pm != null) {
                    wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
                    wakeLock.acquire();
        		}
        	}
		}catch(Exception e) {
			// the lock is optional
		}

        if (!ensureConnection()) {
			errorCode = -18;
			errorMessage = "Error connecting to: " + connection.nominalName;
			errorSource = "3.37";
			database.freeResults();
			if(wakeLock != null)
            	wakeLock.release();
            return;
        }

		recordCount = 0;
		int timeLimit = 0;
		int port = 0;
		String odbcSource = "";
		String dbSource = "";
		String oledbExtra = "";

		while (exportTables.hasMore()) {
			TokenReader cursor = exportTables.nextCursor();

			String tblName=cursor.nextTableRef();

			String updateExisting = cursor.nextRawToken();

			String iversion=cursor.nextPlainToken();
			String where=cursor.nextToken();

			ActionRecord.ActionParameter actionParameterWhere = null;
	        if (Debugger.enabled) {
	        	if(tempVars!=null && tempVars.debuggerActionsContext!=null){
		            actionParameterWhere = tempVars.debuggerActionsContext.getNestedContext();
	        	}
	            if (actionParameterWhere != null) {
	    	  			actionParameterWhere.kind = ActionRecord.ParameterKind.INPUT_EXPRESSION;
	    	  			actionParameterWhere.valueType = Debugger.ValueType.STRING;
	    	  			actionParameterWhere.stringValue = "";
	            }
	        }			

			String iversion2=cursor.nextPlainToken();
			String orderBy=cursor.nextPlainToken();

			ActionRecord.ActionParameter actionParameterOrderBy = null;
	        if (Debugger.enabled) {
	        	if(tempVars!=null && tempVars.debuggerActionsContext!=null){
		            actionParameterOrderBy = tempVars.debuggerActionsContext.getNestedContext();
	        	}
	            if (actionParameterOrderBy != null) {
	    	  			actionParameterOrderBy.kind = ActionRecord.ParameterKind.INPUT_EXPRESSION;
	    	  			actionParameterOrderBy.valueType = Debugger.ValueType.STRING;
	    	  			actionParameterOrderBy.stringValue = "";
	            }
	        }			
			
			setProgressMessage(1, "Exporting " + tblName);
			setProgressMessage(2, "");

			if(!tblName.equals("")){
				
				String databasePrefix = DbQuery.findDatabasePrefix(tblName);

				String sql = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH From " + databasePrefix + "MFTAB, " + databasePrefix + "MFODB Where TABTAB = '" + tblName + "' And TABIDP = ODBIDP";
				if (!database.execute(sql)) {
					errorCode = -406;
					errorMessage = "Error reading the tables information from the Data Base!";
					errorSource = "3.38";
					isReady();
					database.freeResults();
					if(wakeLock != null)
		            	wakeLock.release();
					return;
				}

				database.moveFirst();

				if (database.isEof()) {
					errorCode = -407;
					errorMessage = "Error reading the tables information from the Data Base!";
					errorSource = "3.39";
					isReady();
					database.freeResults();
					if(wakeLock != null)
		            	wakeLock.release();
					return;
				}

				int op = CUtil.StringToInt(database.getValue(0));
				CDadosCarregados.DataRecord dataRecord = CDadosCarregados.DataRecord.ODBC;
				if (op == 2) {
					dataRecord = CDadosCarregados.DataRecord.OLEDB;
				} else if (op == 3) {
					dataRecord = CDadosCarregados.DataRecord.SQLITE;
				}

				String dbName;
				String userName;
				String password;
				if (dataRecord == CDadosCarregados.DataRecord.OLEDB) {
					dbSource = database.getValue(1);
					dbName = database.getValue(2);
					userName = database.getValue(3);
					password = CUtil.decryptFromKeystore(database.getValue(4), SyncClient.cipherKey);
					port = CUtil.StringToInt(database.getValue(5));
					timeLimit = CUtil.StringToInt(database.getValue(6));
					oledbExtra = CUtil.decryptFromKeystore(database.getValue(7), SyncClient.cipherKey);
				} else {
					odbcSource = database.getValue(1);
					dbName = database.getValue(2);
					userName = database.getValue(3);
					password = CUtil.decryptFromKeystore(database.getValue(4), SyncClient.cipherKey);
				}

				boolean localTimeFlag = database.getValue(9).equals("1");
				boolean remoteTimeFlag = database.getValue(10).equals("1");
				boolean quoteNames = database.getValue(11).equals("1");
				boolean forceNoLock = database.getValue(12).equals("1");
				String dbPrefix = database.getValue(13);
				if (!dbPrefix.equals("")) {
					dbPrefix += ".";
				}
				
				if(!exportTable(tblName,updateExisting.equals("1"),connection,dataRecord,odbcSource,dbName,userName,password,port,dbSource,timeLimit,oledbExtra,localTimeFlag,remoteTimeFlag,quoteNames,forceNoLock,dbPrefix,iversion,where,iversion2,orderBy,tempVars,actionParameterWhere,actionParameterOrderBy)){
					isReady();
					database.freeResults();
					if(wakeLock != null)
		            	wakeLock.release();
					return;					
				}
			}
		}
		
		setProgressMessage(1, "");
		setProgressMessage(2, "");

		recordCount = 0;
		while (importTables.hasMore()) {
			TokenReader cursor = importTables.nextCursor();

			String tblName=cursor.nextTableRef();

			String canDelete = cursor.nextRawToken();

			String version1=cursor.nextPlainToken();
			String where1=cursor.nextToken();

			ActionRecord.ActionParameter actionParameterWhere = null;
	        if (Debugger.enabled) {
	        	if(tempVars!=null && tempVars.debuggerActionsContext!=null){
		            actionParameterWhere = tempVars.debuggerActionsContext.getNestedContext();
	        	}
	            if (actionParameterWhere != null) {
	    	  			actionParameterWhere.kind = ActionRecord.ParameterKind.INPUT_EXPRESSION;
	    	  			actionParameterWhere.valueType = Debugger.ValueType.STRING;
	    	  			actionParameterWhere.stringValue = "";
	            }
	        }			

			setProgressMessage(1, "Importing " + tblName);
			setProgressMessage(2, "");

			if(!tblName.equals("")){

				String databasePrefix = DbQuery.findDatabasePrefix(tblName);

				String sql = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH From " + databasePrefix + "MFTAB, " + databasePrefix + "MFODB Where TABTAB = '" + tblName + "' And TABIDP = ODBIDP";
				if (!database.execute(sql)) {
					errorCode = -406;
					errorMessage = "Error reading the tables information from the Data Base!";
					errorSource = "3.47";
					isReady();
					database.freeResults();
					if(wakeLock != null)
		            	wakeLock.release();
					return;
				}

				database.moveFirst();

				if (database.isEof()) {
					errorCode = -407;
					errorMessage = "Error reading the tables information from the Data Base!";
					errorSource = "3.48";
					isReady();
					database.freeResults();
					if(wakeLock != null)
		            	wakeLock.release();
					return;
				}

				int op = CUtil.StringToInt(database.getValue(0));
				CDadosCarregados.DataRecord dataRecord = CDadosCarregados.DataRecord.ODBC;
				if (op == 2) {
					dataRecord = CDadosCarregados.DataRecord.OLEDB;
				} else if (op == 3) {
					dataRecord = CDadosCarregados.DataRecord.SQLITE;
				}

				String dbName;
				String userName;
				String password;
				if (dataRecord == CDadosCarregados.DataRecord.OLEDB) {
					dbSource = database.getValue(1);
					dbName = database.getValue(2);
					userName = database.getValue(3);
					password = CUtil.decryptFromKeystore(database.getValue(4), SyncClient.cipherKey);
					port = CUtil.StringToInt(database.getValue(5));
					timeLimit = CUtil.StringToInt(database.getValue(6));
					oledbExtra = CUtil.decryptFromKeystore(database.getValue(7), SyncClient.cipherKey);
				} else {
					odbcSource = database.getValue(1);
					dbName = database.getValue(2);
					userName = database.getValue(3);
					password = CUtil.decryptFromKeystore(database.getValue(4), SyncClient.cipherKey);
				}

				boolean localTimeFlag = database.getValue(9).equals("1");
				boolean remoteTimeFlag = database.getValue(10).equals("1");
				boolean quoteNames = database.getValue(11).equals("1");
				boolean forceNoLock = database.getValue(12).equals("1");
				
				String dbPrefix = database.getValue(13);
				if (!dbPrefix.equals("")) {
					dbPrefix += ".";
				}			

				// an empty condition is evaluated as version 3.0
				if(where1.equals("")) {
					version1="3.0";
				}				
				
				if(!importTable(tblName,canDelete.equals("1"),version1,where1,connection,dataRecord,odbcSource,dbName,userName,password,port,dbSource,timeLimit,oledbExtra,localTimeFlag,remoteTimeFlag,quoteNames,forceNoLock,dbPrefix,tempVars,actionParameterWhere)){
					isReady();
					database.freeResults();
					if(wakeLock != null)
		            	wakeLock.release();
					return;					
				}
			}
	
		}
		isReady();
		database.freeResults();
		if(wakeLock != null)
        	wakeLock.release();
		return;
		
	}	
	
	
	boolean validateActiveDirectory(String headerName, String headerValue, String credentials, IntHolder vector, String remoteKey) {

		if(!connect(remoteKey,false)){
			errorSource = "3.97;" + errorSource;
			return false;
		}

		if(connection.masterPassword.equals("")) {
			errorCode = -18;
			errorMessage = "Active Directory credentials validation requires a MISCommunicator connection with a password!";
			errorSource = "3.98";
			return false;
		}
				
		if(connection.encryption==SyncConfig.EncryptionMode.NONE) {
			errorCode = -18;
			errorMessage = "Active Directory credentials validation requires an encrypted MISCommunicator connection!";
			errorSource = "3.99";
			return false;
		}
		
		if(connection.type==3) {
			if (!ensureConnection()) {
				errorCode = -18;
				errorMessage = "Error activating connection: " + connection.nominalName;
				errorSource = "3.100";
				return false;
			}			
		}
						
		SyncClient client = new SyncClient(this,connection,CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"),CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"),CDadosCarregados.syncSettings,!quiet,"");
		int result = client.queryStatus(headerName, headerValue, credentials, vector);
		errorMessage = client.statusMessage.value;
			
		if (connection.type == 3) {
			isReady();
		}

		if (result != 0) {
			errorCode = -19;
			errorMessage = "(" + CUtil.LongToString(result) + ") " + client.statusMessage.value;
			errorSource = "3.101";
			return false;
		}
			
		return true;
	}

	boolean ensureConnection() {
    	return true;
    }

	boolean isReady() {
    	return true;
    }

	
    void deleteParameterFile() {
        String fName = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC" + "\\" + CDadosCarregados.projectCode + ".KDD");
        File fFile = new File(fName);
        fFile.delete();
    }    
    

	boolean deleteAllRecords(String guid, String tableName, SqliteConnection database) {
        return database.execute("Delete From \"" + tableName.replace("\"", "\"\"") + "\"");
    }	

	private String numericLiteral(String value) {
		if (value.matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?")) {
			return value;
		}
		return "'" + value.replace("'", "''") + "'";
	}


    boolean sendCommunication(String commCode) {
        String recordCountStr;
        
        if (connection.recordMode) {
            recordCountStr = "1";
        } else {
            recordCountStr = "0";
        }

        if (connection.type == 3) {
            if (!ensureConnection()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.23";
                return false;
            }
        }
        
        SyncClient client = new SyncClient(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, !quiet , commCode);
        int result = client.synchronize(CUtil.StringToInt(recordCountStr));
        errorMessage = client.statusMessage.value;
        if (connection.type == 3) {
            isReady();
        }
        moveIncomingFiles(context,handler);
        
        if (result != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(result) + ") " + client.statusMessage.value;
            errorSource = "3.24";
            return false;
        }
        return true;
    }

    // constant field separators
    char fieldSepChar;
    String fieldSep;
    char startMarkerChar;
    String startMarker;
    char endMarkerChar;
    String endMarker;
    String newLine;

    
	boolean writeExportFile(String tblName, String canUpdate, String iversion, String where, String iversion2, String orderBy, TempVars tempVars, ActionRecord.ActionParameter actionParameterWhere, ActionRecord.ActionParameter actionParameterOrderBy) {
		
	    // separates the attributes of a column description
	    String attrSep = String.valueOf('\u0004');
	    int[] colType;
	    String[] colMask;
	    int columns;
	    
        SqliteConnection odbTable = new SqliteConnection(CDadosCarregados.mainConnection);
        SqliteConnection dataTable = new SqliteConnection(CDadosCarregados.attachedConnection);
        SqliteConnection updateTable = new SqliteConnection(CDadosCarregados.attachedConnection);

        CDadosCarregados.exportFilePath = CDadosCarregados.appDataDir;
        CDadosCarregados.exportFilePath = CUtil.toForwardSlashes(CDadosCarregados.exportFilePath + "\\" + "ToPC" + "\\" + CDadosCarregados.projectCode + ".KDF");
        
        FileOutputStream os;
        try {
            os = new FileOutputStream(CDadosCarregados.exportFilePath, true);
        } catch (Exception e) {
            errorCode = -503;
            errorMessage = "Error creating export file! Error opening file!" + "\r\n" + e.getMessage();
            errorSource = "3.10";
            odbTable.freeResults();
            dataTable.freeResults();
            updateTable.freeResults();
            return false;
        }
        
        String databasePrefix = DbQuery.findDatabasePrefix(tblName);

	    String query="Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH, TBCTYP, TBCORD, TBCCOL, TBCKEY, TBCIMK, TBCTPC From " + databasePrefix + "MFTBC, "+databasePrefix+"MFTAB, "+databasePrefix+"MFODB Where TABTAB = '" + tblName + "' And TBCIDO = TABIDO And (TBCTPC=1 Or TBCKEY=1) And TABIDP=ODBIDP Order By TBCORD Asc";
	    if (!odbTable.execute(query)) {
        	try {
        		os.close();
        	}catch(Exception e) {
        	}
            errorCode = -409;
            errorMessage = "Error creating export file! Error reading the columns from the table " + tblName;
            errorSource = "3.11";
            odbTable.freeResults();
            dataTable.freeResults();
            updateTable.freeResults();
            return false;
        }
        if(odbTable.getRowCount()<=0){
            try {
                os.close();
            } catch (Exception e) {
                errorCode = -504;
                errorMessage = "Error creating export file! Error closing file!" + "\r\n" + e.getMessage();
                errorSource = "3.12";
                odbTable.freeResults();
                dataTable.freeResults();
                updateTable.freeResults();
                return false;
            }
            odbTable.freeResults();
            dataTable.freeResults();
            updateTable.freeResults();
		    return true;
		}

        columns = odbTable.getRowCount();
        colType = new int[columns];
        colMask = new String[columns];

        odbTable.moveFirst();
        
        String line = "";
        
        String server;
        String odbcSource;
        String dbName;
        String dbUsr;
        String dbPwd;
        int port;
        int timeLimit;
        String connectionOptions;
        
        int op = CUtil.StringToInt(odbTable.getValue(0));
        CDadosCarregados.DataRecord dataRecord = CDadosCarregados.DataRecord.ODBC;
        if (op == 2) {
            dataRecord = CDadosCarregados.DataRecord.OLEDB;
        } else if (op == 3) {
            dataRecord = CDadosCarregados.DataRecord.SQLITE;
        }
        
        if (dataRecord == CDadosCarregados.DataRecord.OLEDB) {
            server = odbTable.getValue(1);        
            dbName = odbTable.getValue(2);
            dbUsr = odbTable.getValue(3);
            dbPwd = odbTable.getValue(4);
            port = CUtil.StringToInt(odbTable.getValue(5));
            timeLimit = CUtil.StringToInt(odbTable.getValue(6));
            connectionOptions = odbTable.getValue(7);
            odbcSource = "";
        } else {
            odbcSource = odbTable.getValue(1);        
            dbName = odbTable.getValue(2);
            dbUsr = odbTable.getValue(3);
            dbPwd = odbTable.getValue(4);
            connectionOptions = "";
            port = 0;
            timeLimit = 0;
            server = "";
        }

        line = startMarker + "T" + fieldSep + tblName + fieldSep + canUpdate + fieldSep + CUtil.intToString(dataRecord.ordinal());
        if (dataRecord == CDadosCarregados.DataRecord.OLEDB) {
            String dbPwdEncrypted = CUtil.encodeString(CUtil.decryptFromKeystore(dbPwd, SyncClient.cipherKey),SyncClient.cipherKey,true);
            String connectionOptionsEncrypted = CUtil.encodeString(CUtil.decryptFromKeystore(connectionOptions, SyncClient.cipherKey),SyncClient.cipherKey,true);
            line += fieldSep + CUtil.intToString(port) + fieldSep + server + fieldSep + CUtil.intToString(timeLimit) + fieldSep + dbName + fieldSep + dbUsr + fieldSep + dbPwdEncrypted + fieldSep + connectionOptionsEncrypted;
        } else {        	
            String dbPwdEncrypted = CUtil.encodeString(CUtil.decryptFromKeystore(dbPwd, SyncClient.cipherKey),SyncClient.cipherKey,true);
            line += fieldSep + odbcSource + fieldSep + dbName + fieldSep + dbUsr + fieldSep + dbPwdEncrypted;
        }
        
        line += fieldSep + odbTable.getValue(11) + fieldSep + odbTable.getValue(13) + fieldSep + odbTable.getValue(12) + fieldSep + CUtil.intToString(odbTable.getRowCount());

        String selectQuery = "Select _ROWID_";
        int i = 0;
        while (!odbTable.isEof()) {
            selectQuery += ", \"" + odbTable.getValue(17) + "\"";
            colType[i] = CUtil.StringToInt(odbTable.getValue(15));
            colMask[i] = odbTable.getValue(19);

            line += fieldSep + odbTable.getValue(17) + attrSep + odbTable.getValue(15) + attrSep + odbTable.getValue(18) + attrSep + odbTable.getValue(20);
            i++;
            odbTable.moveNext();
        }
    
        if (!writeToStream(os, line + endMarker + newLine)) {
            try {
                os.close();
            } catch (Exception e) {
            }
            errorCode = -508;
            errorMessage = "Error creating export file! Error writing data to file :" + CDadosCarregados.exportFilePath;
            errorSource = "3.13";
            odbTable.freeResults();
            dataTable.freeResults();
            updateTable.freeResults();
            return false;
        }

 	   String table = selectQuery + ", M_SYN From \"" + tblName + "\" Where (M_SYN = 'N' Or M_SYN Is Null)";
 	   
 	   if (!where.equals("")) {
 		   StringHolder strWhere = new StringHolder(table);
 		   if(iversion.equals("2.4")) {
 	   		   where=whereBuilder.translateExpression(where,strWhere,true,false,"",tempVars);
 		   }else {
 	   		   where=whereBuilder.evaluateString(where,tempVars,1,1,strWhere,true,false,"",null,0,null,0);
 		   }
 		   table=strWhere.value;
 	   }

 	   if (!where.equals("")) {
 		   table+= " And (" + where + ")";
 	   }
 	   
       if(actionParameterWhere!=null) {
     	  actionParameterWhere.stringValue=where;    	  
       }
 	   
	   if (!orderBy.equals("")) {
		   StringHolder strOrder = new StringHolder(table);
		   if(iversion2.equals("2.4")) {
			   orderBy=whereBuilder.translateExpression(orderBy,strOrder,true,false,"",tempVars);
		   }else {
			   orderBy=whereBuilder.evaluateString(orderBy,tempVars,1,1,strOrder,true,false,"",null,0,null,0);
		   }
 		   table= strOrder.value;
	   }

	   if (!orderBy.equals("")) {
 		   table+= " Order By " + orderBy;
 	   }
	   
       if(actionParameterOrderBy!=null) {
     	  actionParameterOrderBy.stringValue=orderBy;    	  
       }

	if (!dataTable.execute(table)) {
 		  try {
	    		os.close();
	    	  }catch(Exception e) {
	    	  }
	          errorCode = -103;
	          errorMessage = "Error creating export file! Error reading the records from the table " + tblName;
	          errorSource = "3.14";
	          odbTable.freeResults();
	          dataTable.freeResults();
	          updateTable.freeResults();
	          return false;
	      }
	    
        recordCount = 0;
		String dataCountStr = CUtil.LongToString(dataTable.getRowCount());		
        
        if (!updateTable.beginTransaction("_ZK_CriaFichEnv_KZ_")) {
        	try {
        		os.close();
        	}catch(Exception e) {
        	}
            errorCode = -105;
            errorMessage = "Error creating export file! Error in begin transaction!" + "\r\n" + updateTable.errorMessage;
            errorSource = "3.15";
            odbTable.freeResults();
            dataTable.freeResults();
            updateTable.freeResults();
            return false;
        }

        dataTable.moveFirst();
        
        String columnValue1 = "";
        int lineCount = 0;
        
        while (!dataTable.isEof()) {
        	
            line = columnValue1 + startMarker + "A" + fieldSep + tblName;
            
            for (int idx = 0; idx < columns; idx++) {
                String columnValue = dataTable.getValue(idx + 1);
                
                if ((columnValue.equals("")) && (colType[idx] == 2 || colType[idx] == 3)) {
                	line += fieldSep + "0";
                    continue;
                }     
                
                if (colType[idx] == 4) {
                    columnValue = CUtil.formatDateMask(columnValue, colMask[idx]);
                } else if (colType[idx] == 5) {
                    columnValue = CUtil.formatDateTime(columnValue, colMask[idx]);
                } else if (colType[idx] == 6) {
                    columnValue = CUtil.formatDateTimeMask(columnValue, colMask[idx]);
                }

                line += fieldSep + columnValue;
                
            }

	        columnValue1=line+endMarker+newLine;

            String query2 = "Update " + "\"" + tblName + "\"" + " Set M_SYN = 'Y' Where _ROWID_ = " + dataTable.getValue(0);
            
            if (!updateTable.execute(query2)) {
                try {
                    os.close();
                } catch (Exception e) {
                }
                updateTable.rollbackTransaction("_ZK_CriaFichEnv_KZ_");
                errorCode = -103;
                errorMessage = "Error creating export file! Error updating a record from the table " + tblName;
                errorSource = "3.16";
                odbTable.freeResults();
                dataTable.freeResults();
                updateTable.freeResults();
                return false;
            }
            
            recordCount = recordCount + 1;
            if (!quiet) {
                setProgressMessage(2, "N\u00ba of records: " + CUtil.intToString(recordCount) + " / " + dataCountStr);
            }    
                        
            dataTable.moveNext();
            lineCount ++;
            
            // write and commit in blocks of 100 records
            if (lineCount>=100) {
                if (!writeToStream(os, columnValue1)) {
                	try {
                		os.close();
                	}catch(Exception e) {
                	}
                    updateTable.rollbackTransaction("_ZK_CriaFichEnv_KZ_");
                    errorCode = -508;
                    errorMessage = "Error creating export file! Error writing data to file :" + CDadosCarregados.exportFilePath;
                    errorSource = "3.17";
                    odbTable.freeResults();
                    dataTable.freeResults();
                    updateTable.freeResults();
                    return false;
                }
     	       	     
                if (!updateTable.releaseSavepoint("_ZK_CriaFichEnv_KZ_")) {
                	try {
                		os.close();
                	}catch(Exception e) {
                	}
                    errorCode = -106;
                    errorMessage = "Error creating export file! Error in commit transaction!" + "\r\n" + updateTable.errorMessage;
                    errorSource = "3.18";
                    odbTable.freeResults();
                    dataTable.freeResults();
                    updateTable.freeResults();
                    return false;
                }
                if (!updateTable.beginTransaction("_ZK_CriaFichEnv_KZ_")) {
                	try {
                		os.close();
                	}catch(Exception e) {
                	}
                	errorCode = -105;
                    errorMessage = "Error creating export file! Error in begin transaction!" + "\r\n" + updateTable.errorMessage;
                    errorSource = "3.19";
                    odbTable.freeResults();
                    dataTable.freeResults();
                    updateTable.freeResults();
                    return false;
                }
                
                columnValue1="";
                lineCount = 0;
            }
         }
	
        if (!columnValue1.equals("")) {
	        if (!writeToStream(os, columnValue1)) {
	        	try {
	        		os.close();
	        	}catch(Exception e) {
	        	}
	            errorCode = -508;
	            errorMessage = "Error creating export file! Error writing data to file :" + CDadosCarregados.exportFilePath;
	            errorSource = "3.20";
	            odbTable.freeResults();
	            dataTable.freeResults();
	            updateTable.freeResults();
	            return false;
	        }        	
        }

	    // completar o final do file de envio
        if (!updateTable.releaseSavepoint("_ZK_CriaFichEnv_KZ_")) {
	        	try {
	        		os.close();
	        	}catch(Exception e) {
	        	}
            errorCode = -106;
            errorMessage = "Error creating export file! Error in commit transaction!" + "\r\n" + updateTable.errorMessage;
            errorSource = "3.21";
            odbTable.freeResults();
            dataTable.freeResults();
            updateTable.freeResults();
            return false;
        }
	        
        	try {
        		os.close();
			} catch (Exception e) {
				errorCode = -504;
                errorMessage = "Error creating export file! Error closing file!" + "\r\n" + e.getMessage();
                errorSource = "3.22";
                odbTable.freeResults();
                dataTable.freeResults();
                updateTable.freeResults();
                return false;
			}        	

	    odbTable.freeResults();
	    dataTable.freeResults();
	    updateTable.freeResults();
	    return true;
    	    
	}
	
    
    boolean writeParameterFile(TokenReader tables, TempVars tempVars) {
    	
        FileOutputStream os;

        try {
            os = new FileOutputStream(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC" + "\\" + "KDriverProject.KDR"), false);
        } catch (Exception e) {
            errorCode = -503;
            errorMessage = "Error creating parameter file! Unable to open file!" + "\r\n" + e.getMessage();
            errorSource = "3.5";
            return false;
        }

        byte data[] = CUtil.toUtf8Bytes(CDadosCarregados.projectCode);       
        try {
        	os.write(data);
        } catch (Exception e) {
            errorCode = -508;
            errorMessage = "Error creating parameter file! Error writing to file!" + "\r\n" + e.getMessage();
            errorSource = "3.96";
        	try {
        		os.close();
        	}catch(Exception e2) {
        	}
            return false;
        }
        try {
            os.close();
        } catch (Exception e) {
        }    	
    	
        try {
            os = new FileOutputStream(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC" + "\\" + CDadosCarregados.projectCode + ".KDD"), false);
        } catch (Exception e) {
            errorCode = -503;
            errorMessage = "Error creating parameter file! Unable to open file!" + "\r\n" + e.getMessage();
            errorSource = "3.6";
            return false;
        }

        SqliteConnection odbTable = new SqliteConnection(CDadosCarregados.mainConnection);

        String server = "";
        String odbcSource = "";
        String connectionOptions = "";
        int port = 0;
        int timeLimit = 0;

        String query="";

        while(tables.hasMore()) {
            TokenReader cursor = tables.nextCursor();

            String tblName = CUtil.extractEnclosed("TBL(", cursor.peekToken(), ")");
            String canUpdate = cursor.nextRawToken();
            String iversion = cursor.nextPlainToken();
            String where = cursor.nextToken();

		    ActionRecord.ActionParameter actionParameterWhere = null;
		    if (Debugger.enabled) {
		    	if(tempVars!=null && tempVars.debuggerActionsContext!=null){
		            actionParameterWhere = tempVars.debuggerActionsContext.getNestedContext();
		    	}
		        if (actionParameterWhere != null) {
  	  			actionParameterWhere.kind = ActionRecord.ParameterKind.INPUT_EXPRESSION;
  	  			actionParameterWhere.valueType = Debugger.ValueType.STRING;
  	  			actionParameterWhere.stringValue = "";
		        }
		    }

            if(!tblName.equals("")){
		        String databasePrefix = DbQuery.findDatabasePrefix(tblName);

		        query = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH From " + databasePrefix + "MFTAB, " + databasePrefix + "MFODB Where TABTAB = '" + tblName + "' And TABIDP = ODBIDP";
	            if (!odbTable.execute(query)) {
	                errorCode = -406;
	                errorMessage = "Error reading the tables from the Data Base!";
	                errorSource = "3.1";
	                odbTable.freeResults();
	                return false;
	            }
	            odbTable.moveFirst();
	            if (odbTable.isEof()) {
	                errorCode = -407;
	                errorMessage = "Error reading the tables from the Data Base!";
	                errorSource = "3.2";
	                odbTable.freeResults();
	                return false;
	            }
	
	            int op = CUtil.StringToInt(odbTable.getValue(0));
	            CDadosCarregados.DataRecord dataRecord = CDadosCarregados.DataRecord.ODBC;
	            if (op == 2) {
	                dataRecord = CDadosCarregados.DataRecord.OLEDB;
	            } else if (op == 3) {
	                dataRecord = CDadosCarregados.DataRecord.SQLITE;
	            }
	
	            String dbName;
	            String dbUsr;
	            String dbPwd;
	            if (dataRecord == CDadosCarregados.DataRecord.OLEDB) {
	                server = odbTable.getValue(1);
	                dbName = odbTable.getValue(2);
	                dbUsr = odbTable.getValue(3);
	                dbPwd = odbTable.getValue(4);
	                port = CUtil.StringToInt(odbTable.getValue(5));
	                timeLimit = CUtil.StringToInt(odbTable.getValue(6));
	                connectionOptions = odbTable.getValue(7);
	            } else {
	                odbcSource = odbTable.getValue(1);
	                dbName = odbTable.getValue(2);
	                dbUsr = odbTable.getValue(3);
	                dbPwd = odbTable.getValue(4);
	            }
	            
	            String localTimeFlag = odbTable.getValue(9);
	            String remoteTimeFlag = odbTable.getValue(10);
	            boolean quoteNames = odbTable.getValue(11).equals("1");
	            boolean nolock = odbTable.getValue(12).equals("1");
	
	            String qPref = odbTable.getValue(13);
	            if (!qPref.equals("")) {
	            	qPref += ".";
	            }
	
	            // an empty condition is evaluated as version 3.0
				if(where.equals("")) {
					iversion="3.0";
				}				
	            
	            query = "Select TBCTYP, TBCORD, TBCCOL, TBCKEY From " + databasePrefix + "MFTBC, "+databasePrefix+"MFTAB Where TABTAB = '"+ tblName + "' And TBCIDO = TABIDO And TBCTPD=1 Order By TBCORD Asc";
	            if (!odbTable.execute(query)) {
	                errorCode = -408;
	                errorMessage = "Error creating parameter file! Error reading the columns from the table " + tblName;
	                errorSource = "3.7";
	                odbTable.freeResults();
	                return false;
	            }            
	            int columnCount = odbTable.getRowCount();
	            if (columnCount>0) {
	            	odbTable.moveFirst();
	            }else {
	            	continue;
	            }
	            
	            int i = 0;
	            query= "Select ";
	            while (!odbTable.isEof()) {
	            	if (i > 0) {
	            		query+= ", ";
	            	}
                	if (quoteNames) {
                		query+= "\"" + odbTable.getValue(2) + "\"";
                	}else {
                		query+= odbTable.getValue(2);
                	}    
	                odbTable.moveNext();
	                i ++;
	            }
	            
				if (nolock ) {
					if (quoteNames) {
						query+= " From " + qPref + "\"" + tblName + "\"" + " WITH (nolock)";
					}else {
						query+= " From " + qPref + tblName + " WITH (nolock)";
					}				    
				}else {
					if (quoteNames) {
						query+= " From " + qPref + "\"" + tblName + "\"";
					}else {
						query+= " From " + qPref + tblName;
					}				    			    
				}
				
				   if(!where.equals("") ){
				      StringHolder strWhere=new StringHolder(query);
				      if(iversion.equals("2.4")) {
				 		   where=whereBuilder.translateExpression(where,strWhere,quoteNames,nolock,qPref,tempVars);  				 			   
				 		  } 	
				 		 else {
							   where=whereBuilder.evaluateString(where,tempVars,1,1,strWhere,quoteNames,nolock,qPref,null,0,null,0); 				 			   
						   }
				     query=strWhere.value;
				     if (!where.equals("")) {
				    	 query += " Where " + where;
				     }
				   }
				   
				   if(actionParameterWhere!=null) {
				 	  actionParameterWhere.stringValue=where;    	  
				   }
				   
			    String parameters = startMarker + tblName + fieldSep + canUpdate + fieldSep + CUtil.intToString(dataRecord.ordinal());
                if (dataRecord == CDadosCarregados.DataRecord.OLEDB) {
                    String dbPwdEncrypted = CUtil.encodeString(CUtil.decryptFromKeystore(dbPwd, SyncClient.cipherKey),SyncClient.cipherKey,true);
                    String connectionOptionsEncrypted = CUtil.encodeString(CUtil.decryptFromKeystore(connectionOptions, SyncClient.cipherKey),SyncClient.cipherKey,true);
                    parameters += fieldSep + CUtil.intToString(port) + fieldSep + server + fieldSep + CUtil.intToString(timeLimit) + fieldSep + dbName + fieldSep + dbUsr + fieldSep + dbPwdEncrypted + fieldSep + connectionOptionsEncrypted;
                } else {
                    String dbPwdEncrypted = CUtil.encodeString(CUtil.decryptFromKeystore(dbPwd, SyncClient.cipherKey),SyncClient.cipherKey,true);
                    parameters += fieldSep + odbcSource + fieldSep + dbName + fieldSep + dbUsr + fieldSep + dbPwdEncrypted;
                }

        		byte blockBytes[]=CUtil.toUtf8Bytes(parameters + fieldSep + localTimeFlag + fieldSep + remoteTimeFlag + fieldSep + CUtil.intToString(columnCount) + fieldSep + query + endMarker + newLine);
        		int bytesToWrite=blockBytes.length;
                try {
                    os.write(blockBytes);
                } catch (Exception e) {
                    errorCode = -508;
                    errorMessage = "Error creating parameter file! Error writing to file!" + "\r\n" + e.getMessage();
                    errorSource = "3.8";
                	try {
                		os.close();
                	}catch(Exception e1) {
                	}
                    odbTable.freeResults();
                    return false;
                }
			}
		}
        
		try {
        	os.close();
		} catch (Exception e) {
			errorCode = -504;
            errorMessage = "Error creating parameter file! Error closing file!" + "\r\n" + e.getMessage();
            errorSource = "3.9";
			odbTable.freeResults();
			return false;
		}        	 
        odbTable.freeResults();
        return true;
        
    }    
	
	
	boolean writeToStream(FileOutputStream os, String lineS) {
		try {
        	os.write(CUtil.toUtf8Bytes(lineS));
        	os.flush();
        	return true;
		} catch (Exception e) {
			return false;
		}
    }
	
	
	String executeRemoteSql(int session, String statement) {
		StringHolder errMsg = new StringHolder("");
		if (CDadosCarregados.handlePool.read(session, statement, true) != 0) {
			CDadosCarregados.handlePool.fillInfo(session, errMsg);
			return "Error executing an SQL query in a remote database!"+"\r\n"+errMsg.value;
		}
		return "";
	}
	
	
	boolean exportTable(String tableName, boolean updateExisting, SyncConfig sync, CDadosCarregados.DataRecord odbcType, String odbcSource, String dbName, String userName, String password, int port, String dbSource, int timeLimit, String oledbExtra, boolean localTimeFlag, boolean remoteTimeFlag, boolean quoteNames, boolean nolock, String dbPrefix, String iversion, String where, String iversion2, String orderBy, TempVars tempVars, ActionRecord.ActionParameter actionParameterWhere, ActionRecord.ActionParameter actionParameterOrderBy) {		
		
		IntHolder session = new IntHolder(-1);
		StringHolder connectError = new StringHolder("");
		int connectResult = CDadosCarregados.handlePool.open(session, sync, odbcType, odbcSource, dbName, userName, password, port, dbSource, timeLimit, oledbExtra, localTimeFlag, remoteTimeFlag, connectError, CDadosCarregados.sqlInjectionCheck);
		int sessionId = session.value;
		if (connectResult != 0) {
			this.errorCode = -201;
			this.errorMessage = "Error exporting table! Unable to connect to remote database"+"\r\n"+connectError.value;
			this.errorSource = "3.40";
			return false;
		}
		
        SqliteConnection odbTable = new SqliteConnection(CDadosCarregados.mainConnection);
	    SqliteConnection dataTable = new SqliteConnection(CDadosCarregados.attachedConnection);
	    SqliteConnection updateTable = new SqliteConnection(CDadosCarregados.attachedConnection);

	    String databasePrefix = DbQuery.findDatabasePrefix(tableName);
	    
	    if (!odbTable.execute("Select TBCTYP, TBCORD, TBCCOL, TBCKEY, TBCIMK, TBCTPC From " + databasePrefix + "MFTBC, "+databasePrefix+"MFTAB Where TABTAB = '" + tableName + "' And TBCIDO = TABIDO And (TBCTPC=1 Or TBCKEY=1) Order By TBCORD Asc")) {
			CDadosCarregados.handlePool.release(sessionId);
	    	this.errorCode = -408;
	        this.errorMessage = "Error exporting table! Error reading the columns from the table " + tableName;
	        this.errorSource = "3.41";
	        odbTable.freeResults();
	        dataTable.freeResults();
	        updateTable.freeResults();
	        return false;
	    }
	    int columns = odbTable.getRowCount();
	    if(columns==0){
			CDadosCarregados.handlePool.release(sessionId);
            odbTable.freeResults();
            dataTable.freeResults();
            updateTable.freeResults();
			return true;
		}
	    
	    int colType[]=new int[columns];
	    String colMask[]=new String[columns];
	    int keyColumns[]=new int[columns];
	    boolean colExported[]=new boolean[columns];

	    odbTable.moveFirst();	    
	    
	    String insertQuery;
	    if (quoteNames) {
	    	insertQuery = "Insert Into " + dbPrefix + "\"" + tableName + "\"(";
	    } else {
	    	insertQuery = "Insert Into " + dbPrefix + tableName + "(";
	    }
	    String keyFrom;
		if (nolock) {
			if (quoteNames) {
				keyFrom = " From " + dbPrefix + "\"" + tableName + "\" WITH (nolock) Where ";
			}else {
				keyFrom = " From " + dbPrefix + tableName + " WITH (nolock) Where ";
			}					
		}else if (quoteNames) {
			keyFrom = " From " + dbPrefix + "\"" + tableName + "\" Where ";
		}else {
			keyFrom = " From " + dbPrefix + tableName + " Where ";
		}
		String updateQuery;
		if (quoteNames) {
			updateQuery = "Update " + dbPrefix + "\"" + tableName + "\" Set ";
		} else {
			updateQuery = "Update " + dbPrefix + tableName + " Set ";
		}
	    String selectQuery = "Select _ROWID_";
	    String keySelect = "Select ";
	    String updateWhere = " Where ";
	    int keyCount = 0;
	    String insertValues = " Values(";
	    int i = 0;
	    boolean firstInsertColumn = true;
	    boolean firstUpdateColumn = true;
	    // values are written as placeholders \u0002KEY#n#\u0003 / \u0002FIELD#n#\u0003 and replaced per record
        while (!odbTable.isEof()) {
            selectQuery = selectQuery + ", " + "\"" + odbTable.getValue(2) + "\"";
            colType[i] = CUtil.StringToInt(odbTable.getValue(0));
            colMask[i] = odbTable.getValue(4);
            colExported[i] = CUtil.StringToInt(odbTable.getValue(5)) == 1;
            if (updateExisting) {
            	if (odbTable.getValue(3).equals("1")) {
            		if (keyCount == 0) {
            			if (quoteNames) {
            				keySelect = keySelect + "\"" + odbTable.getValue(2) + "\"";
            			} else {
            				keySelect = keySelect + odbTable.getValue(2);
            			}
            		} else {
            			keyFrom = keyFrom + " And ";
            		}
            		String condition;
            		if (quoteNames) {
            			condition = keyFrom + "\"" + odbTable.getValue(2) + "\"=";
            		} else {
            			condition = keyFrom + odbTable.getValue(2) + "=";
            		}
            		int type = colType[i];
            		if (type != 1 && (type != 4 && type != 5 && type != 6 || colMask[i].indexOf('(') >= 0 && colMask[i].indexOf(')') >= 0)) {
            			keyFrom = condition + "\u0002KEY#" + CUtil.LongToString(i) + "#\u0003";
            		} else {
            			keyFrom = condition + "'\u0002KEY#" + CUtil.LongToString(i) + "#\u0003'";
            		}
            	}
            	if (odbTable.getValue(3).equals("1")) {
            		if (keyCount > 0) {
            			updateWhere = updateWhere + " And ";
            		}
            		String condition;
            		if (quoteNames) {
            			condition = updateWhere + "\"" + odbTable.getValue(2) + "\"=";
            		} else {
            			condition = updateWhere + odbTable.getValue(2) + "=";
            		}
            		int type = colType[i];
            		if (type != 1 && (type != 4 && type != 5 && type != 6 || colMask[i].indexOf('(') >= 0 && colMask[i].indexOf(')') >= 0)) {
            			updateWhere = condition + "\u0002KEY#" + CUtil.LongToString(i) + "#\u0003";
            		} else {
            			updateWhere = condition + "'\u0002KEY#" + CUtil.LongToString(i) + "#\u0003'";
            		}
            		keyColumns[keyCount] = i;
            		keyCount++;
            	} else if (colExported[i]) {
            		if (!firstUpdateColumn) {
            			updateQuery = updateQuery + ", ";
            		}
            		String assignment;
            		if (quoteNames) {
            			assignment = updateQuery + "\"" + odbTable.getValue(2) + "\"=";
            		} else {
            			assignment = updateQuery + odbTable.getValue(2) + "=";
            		}
            		int type = colType[i];
            		if (type != 1 && (type != 4 && type != 5 && type != 6 || colMask[i].indexOf('(') >= 0 && colMask[i].indexOf(')') >= 0)) {
            			updateQuery = assignment + "\u0002FIELD#" + CUtil.LongToString(i) + "#\u0003";
            		} else {
            			updateQuery = assignment + "'\u0002FIELD#" + CUtil.LongToString(i) + "#\u0003'";
            		}
            		firstUpdateColumn = false;
            	}
            }
            if (colExported[i]) {
            	if (!firstInsertColumn) {
            		insertQuery = insertQuery + ", ";
            		insertValues = insertValues + ", ";
            	}
            	insertQuery = quoteNames ? insertQuery + "\"" + odbTable.getValue(2) + "\"" : insertQuery + odbTable.getValue(2);
            	int type = colType[i];
            	if (type != 1 && (type != 4 && type != 5 && type != 6 || colMask[i].indexOf('(') >= 0 && colMask[i].indexOf(')') >= 0)) {
            		insertValues = insertValues + "\u0002FIELD#" + CUtil.LongToString(i) + "#\u0003";
            	} else {
            		insertValues = insertValues + "'\u0002FIELD#" + CUtil.LongToString(i) + "#\u0003'";
            	}
            	firstInsertColumn = false;
            }
            odbTable.moveNext();
            i ++;
        }
	    
	    String table = selectQuery + ", M_SYN From \"" + tableName + "\" Where (M_SYN = 'N' Or M_SYN Is Null)";
	    if (!where.equals("")) {
	    	StringHolder strWhere = new StringHolder(table);
	    	if (iversion.equals("2.4")) {
	    		where = whereBuilder.translateExpression(where, strWhere, true, false, "", tempVars);
	    	} else {
	    		where = whereBuilder.evaluateString(where, tempVars, 1, 1, strWhere, true, false, "", null, 0, null, 0);
	    	}
	    	table = strWhere.value;
	    }
	    if (!where.equals("")) {
	    	table = table + " And (" + where + ")";
	    }
	    if(actionParameterWhere!=null) {
	   	  actionParameterWhere.stringValue=where;    	  
	    }
	    if (!orderBy.equals("")) {
	    	StringHolder strOrder = new StringHolder(table);
	    	if (iversion2.equals("2.4")) {
	    		orderBy = whereBuilder.translateExpression(orderBy, strOrder, true, false, "", tempVars);
	    	} else {
	    		orderBy = whereBuilder.evaluateString(orderBy, tempVars, 1, 1, strOrder, true, false, "", null, 0, null, 0);
	    	}
	    	table = strOrder.value;
	    }
	    if (!orderBy.equals("")) {
	    	table = table + " Order By " + orderBy;
	    }
	    if(actionParameterOrderBy!=null) {
	   	  actionParameterOrderBy.stringValue=orderBy;    	  
	    }

	    String insertStatement = insertQuery + ")" + insertValues + ")";
	    String keyQuery = keySelect + keyFrom;
	    String updateStatement = updateQuery + updateWhere;
	    if (dataTable.execute(table)) {
	    	recordCount = 0;
	    	String dataCountStr = CUtil.intToString(dataTable.getRowCount());
	    	dataTable.moveFirst();
	    	boolean recordExists = false;
	    	while (!dataTable.isEof()) {
	    		String keyQueryTemplate;
	    		if (updateExisting && keyCount > 0) {
	    			keyQueryTemplate = keyQuery;
	    			for (int c = 0; c < columns; c++) {
	    				String columnValue = dataTable.getValue(c + 1);
	    				int type = colType[c];
	    				if (type != 2 && type != 3) {
	    					if (type == 4) {
	    						columnValue = CUtil.formatDateMask(columnValue, colMask[c]);
	    					} else if (type == 5) {
	    						columnValue = CUtil.formatDateTime(columnValue, colMask[c]);
	    					} else if (type == 6) {
	    						columnValue = CUtil.formatDateTimeMask(columnValue, colMask[c]);
	    					} else {
	    						columnValue = columnValue.replace("'", "''");
	    					}
	    				} else if (columnValue.equals("")) {
	    					columnValue = "0";
	    				} else if (CUtil.leftChars(columnValue, 1).equals(".")) {
	    					columnValue = "0" + columnValue;
	    				}
	    				keyQuery = keyQuery.replace("\u0002FIELD#" + CUtil.LongToString(c) + "#\u0003", columnValue);
	    			}
	    			for (int k = 0; k < keyCount; k++) {
	    				String columnValue = dataTable.getValue(keyColumns[k] + 1);
	    				int col = keyColumns[k];
	    				int type = colType[col];
	    				if (type != 2 && type != 3) {
	    					if (type == 4) {
	    						columnValue = CUtil.formatDateMask(columnValue, colMask[col]);
	    					} else if (type == 5) {
	    						columnValue = CUtil.formatDateTime(columnValue, colMask[col]);
	    					} else if (type == 6) {
	    						columnValue = CUtil.formatDateTimeMask(columnValue, colMask[col]);
	    					} else {
	    						columnValue = columnValue.replace("'", "''");
	    					}
	    				} else if (columnValue.equals("")) {
	    					columnValue = "0";
	    				} else if (CUtil.leftChars(columnValue, 1).equals(".")) {
	    					columnValue = "0" + columnValue;
	    				}
	    				keyQuery = keyQuery.replace("\u0002KEY#" + CUtil.intToString(keyColumns[k]) + "#\u0003", columnValue);
	    			}
	    			String errMsg = executeRemoteSql(sessionId, keyQuery);
	    			if (!errMsg.equals("")) {
	    				CDadosCarregados.handlePool.release(sessionId);
	    				this.errorCode = -202;
	    				this.errorMessage = "Error exporting table! Error reading data from remote table " + tableName + "\n" + errMsg;
	    				this.errorSource = "3.43";
	    				odbTable.freeResults();
	    				dataTable.freeResults();
	    				updateTable.freeResults();
	    				return false;
	    			}
	    			recordExists = CDadosCarregados.handlePool.getRecordCount(sessionId) > 0;
	    		} else {
	    			keyQueryTemplate = keyQuery;
	    		}
	    		if (keyCount != 0 && recordExists && updateExisting) {
	    			if (columns > keyCount) {
	    				String statement = updateStatement;
	    				for (int c = 0; c < columns; c++) {
	    					if (colExported[c]) {
	    						String columnValue = dataTable.getValue(c + 1);
	    						int type = colType[c];
	    						if (type != 2 && type != 3) {
	    							if (type == 4) {
	    								columnValue = CUtil.formatDateMask(columnValue, colMask[c]);
	    							} else if (type == 5) {
	    								columnValue = CUtil.formatDateTime(columnValue, colMask[c]);
	    							} else if (type == 6) {
	    								columnValue = CUtil.formatDateTimeMask(columnValue, colMask[c]);
	    							} else {
	    								columnValue = columnValue.replace("'", "''");
	    							}
	    						} else if (columnValue.equals("")) {
	    							columnValue = "0";
	    						} else if (CUtil.leftChars(columnValue, 1).equals(".")) {
	    							columnValue = "0" + columnValue;
	    						}
	    						statement = statement.replace("\u0002FIELD#" + CUtil.intToString(c) + "#\u0003", columnValue);
	    					}
	    				}
	    				for (int k = 0; k < keyCount; k++) {
	    					String columnValue = dataTable.getValue(keyColumns[k] + 1);
	    					int col = keyColumns[k];
	    					int type = colType[col];
	    					if (type != 2 && type != 3) {
	    						if (type == 4) {
	    							columnValue = CUtil.formatDateMask(columnValue, colMask[col]);
	    						} else if (type == 5) {
	    							columnValue = CUtil.formatDateTime(columnValue, colMask[col]);
	    						} else if (type == 6) {
	    							columnValue = CUtil.formatDateTimeMask(columnValue, colMask[col]);
	    						} else {
	    							columnValue = columnValue.replace("'", "''");
	    						}
	    					} else if (columnValue.equals("")) {
	    						columnValue = "0";
	    					} else if (CUtil.leftChars(columnValue, 1).equals(".")) {
	    						columnValue = "0" + columnValue;
	    					}
	    					statement = statement.replace("\u0002KEY#" + CUtil.intToString(keyColumns[k]) + "#\u0003", columnValue);
	    				}
	    				String errMsg = executeRemoteSql(sessionId, statement);
	    				if (!errMsg.equals("")) {
	    					CDadosCarregados.handlePool.release(sessionId);
	    					this.errorCode = -202;
	    					this.errorMessage = "Error exporting table! Error updating a record on the remote table " + tableName + "\n" + errMsg;
	    					this.errorSource = "3.45";
	    					odbTable.freeResults();
	    					dataTable.freeResults();
	    					updateTable.freeResults();
	    					return false;
	    				}
	    			}
	    		} else {
	    			String statement = insertStatement;
	    			for (int c = 0; c < columns; c++) {
	    				if (colExported[c]) {
	    					String columnValue = dataTable.getValue(c + 1);
	    					int type = colType[c];
	    					if (type != 2 && type != 3) {
	    						if (type == 4) {
	    							columnValue = CUtil.formatDateMask(columnValue, colMask[c]);
	    						} else if (type == 5) {
	    							columnValue = CUtil.formatDateTime(columnValue, colMask[c]);
	    						} else if (type == 6) {
	    							columnValue = CUtil.formatDateTimeMask(columnValue, colMask[c]);
	    						} else {
	    							columnValue = columnValue.replace("'", "''");
	    						}
	    					} else if (columnValue.equals("")) {
	    						columnValue = "0";
	    					} else if (CUtil.leftChars(columnValue, 1).equals(".")) {
	    						columnValue = "0" + columnValue;
	    					}
	    					statement = statement.replace("\u0002FIELD#" + CUtil.intToString(c) + "#\u0003", columnValue);
	    				}
	    			}
	    			String errMsg = executeRemoteSql(sessionId, statement);
	    			if (!errMsg.equals("")) {
	    				CDadosCarregados.handlePool.release(sessionId);
	    				this.errorCode = -202;
	    				this.errorMessage = "Error exporting table! Error inserting a record on the remote table " + tableName + "\n" + errMsg;
	    				this.errorSource = "3.44";
	    				odbTable.freeResults();
	    				dataTable.freeResults();
	    				updateTable.freeResults();
	    				return false;
	    			}
	    		}
	    		if (!updateTable.execute("Update \"" + tableName + "\" Set M_SYN = 'Y' Where _ROWID_ = " + dataTable.getValue(0))) {
	    			CDadosCarregados.handlePool.release(sessionId);
	    			this.errorCode = -103;
	    			this.errorMessage = "Error exporting table! Error updating a record from the local table " + tableName + "\n" + updateTable.errorMessage;
	    			this.errorSource = "3.46";
	    			odbTable.freeResults();
	    			dataTable.freeResults();
	    			updateTable.freeResults();
	    			return false;
	    		}
	    		recordCount++;
	    		setProgressMessage(2, "N\u00ba of records: " + CUtil.LongToString(recordCount) + " / " + dataCountStr);
	    		dataTable.moveNext();
	    		keyQuery = keyQueryTemplate;
	    	}
	    	CDadosCarregados.handlePool.release(sessionId);
	    	odbTable.freeResults();
	    	dataTable.freeResults();
	    	updateTable.freeResults();
	    	return true;
	    }
	    CDadosCarregados.handlePool.release(sessionId);
	    this.errorCode = -103;
	    this.errorMessage = "Error exporting table! Error reading the records from the table " + tableName + "\n" + dataTable.errorMessage;
	    this.errorSource = "3.42";
	    odbTable.freeResults();
	    dataTable.freeResults();
	    updateTable.freeResults();
	    return false;
	}


	boolean sendBatch(String infoString, String data, int dataSize, boolean uploadOnly, String remoteKey) {
		
        if (!quiet){
		    lastProgress=-1;
            CUtil.runOnHandler(false,handler, new Action(){
                @Override
                public void run() {
                    progressDialog = new ProgressAlertDialog(form);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
			
        if (!connect(remoteKey, true)) {
        	errorSource = "3.58;" + errorSource;
            if (!quiet){
        	    CUtil.runOnHandler(false,handler, new Action(){
                    @Override
                    public void run() {
        	            progressDialog.dismiss();
                    }
                });
            }
            return false;
        }

        if (connection.type == 3 && !ensureConnection()) {
            errorCode = -18;
            errorMessage = "Error activating connection: " + connection.nominalName;
            errorSource = "3.66";
            if (!quiet){
        	    CUtil.runOnHandler(false,handler, new Action(){
					@Override
					public void run() {
    	                progressDialog.dismiss();
					}
        	    });
            }
            return false;
        }
        
        SyncClient client = new SyncClient(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, !quiet , "");
        int result = client.sendFileList(infoString, data, dataSize, uploadOnly);
        errorMessage = client.statusMessage.value;
        if (connection.type == 3) {
            isReady();
        }
        
        if (!quiet){
    	    CUtil.runOnHandler(false,handler, new Action(){
                     @Override
                     public void run() {
        	              progressDialog.dismiss();
                     }
            });
        }

        if (result != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(result) + ") " + client.statusMessage.value;
            errorSource = "3.67";
            return false;
        }
        
        return true;
	}


	boolean queryServerString(StringHolder response, String remoteKey) {
		if (!connect(remoteKey, false)) {
			errorSource = "3.78;" + errorSource;
			return false;
		}
		if (connection.type == 3 && !ensureConnection()) {
			errorCode = -18;
			errorMessage = "Error activating connection: " + connection.nominalName;
			errorSource = "3.79";
			return false;
		}
		SyncClient client = new SyncClient(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, !quiet, "");
		int result = client.queryValue(CUtil.encodeString("", SyncClient.cipherKey, true), response);
		errorMessage = client.statusMessage.value;
		if (connection.type == 3) {
			isReady();
		}
		if (result == 0) {
			return true;
		}
		errorCode = -19;
		errorMessage = "(" + CUtil.LongToString(result) + ") " + client.statusMessage.value;
		errorSource = "3.80";
		return false;
	}


	// reads bytes up to the next field separator or end marker
	boolean readRecordString(TextFileReader reader, ByteHolder buffer, IntHolder bufferSize, StringHolder result) {
		ByteHolder2 current = new ByteHolder2((byte) 0);
		int count = 0;
		while (true) {
			if (count >= bufferSize.value) {
				growByteBuffer(buffer, bufferSize, count);
			}
			if (!reader.readByte(current)) {
				return false;
			}
			byte[] data = buffer.data;
			byte value = current.value;
			data[count] = value;
			if (value == fieldSepChar || value == endMarkerChar) {
				result.value = CUtil.bytesToLatinString(data, count);
				return true;
			}
			count++;
		}
	}


	boolean getServerInfo(StringHolder firstValue, StringHolder secondValue, String remoteKey) {
		firstValue.value = "";
		secondValue.value = "";
        if (!quiet){
		    lastProgress=-1;
            CUtil.runOnHandler(false,handler, new Action(){
                @Override
                public void run() {
                    progressDialog = new ProgressAlertDialog(form);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
        if (!connect(remoteKey, true)) {
        	errorSource = "3.93;" + errorSource;
            if (!quiet){
        	    CUtil.runOnHandler(false,handler, new Action(){
                    @Override
                    public void run() {
        	            progressDialog.dismiss();
                    }
                });
            }
            return false;
        }
        if (connection.type == 3 && !ensureConnection()) {
            errorCode = -18;
            errorMessage = "Error activating connection: " + connection.nominalName;
            errorSource = "3.94";
            if (!quiet){
        	    CUtil.runOnHandler(false,handler, new Action(){
					@Override
					public void run() {
    	                progressDialog.dismiss();
					}
        	    });
            }
            return false;
        }
        SyncClient client = new SyncClient(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, !quiet, "");
        int result = client.getServerDateTime(firstValue, secondValue);
        errorMessage = client.statusMessage.value;
        if (connection.type == 3) {
            isReady();
        }
        if (!quiet){
    	    CUtil.runOnHandler(false,handler, new Action(){
                     @Override
                     public void run() {
        	              progressDialog.dismiss();
                     }
            });
        }
        if (result == 0) {
        	return true;
        }
        errorCode = -19;
        errorMessage = "(" + CUtil.LongToString(result) + ") " + client.statusMessage.value;
        errorSource = "3.95";
        return false;
	}


	boolean getServerDetails(StringHolder result1, StringHolder result2, StringHolder result3, IntHolder status, String remoteKey) {
        if (!quiet){
		    lastProgress=-1;
            CUtil.runOnHandler(false,handler, new Action(){
                @Override
                public void run() {
                    progressDialog = new ProgressAlertDialog(form);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
        if (!connect(remoteKey, true)) {
        	errorSource = "3.62;" + errorSource;
            if (!quiet){
        	    CUtil.runOnHandler(false,handler, new Action(){
                    @Override
                    public void run() {
        	            progressDialog.dismiss();
                    }
                });
            }
            return false;
        }
        if (connection.type == 3 && !ensureConnection()) {
            errorCode = -18;
            errorMessage = "Error activating connection: " + connection.nominalName;
            errorSource = "3.74";
            if (!quiet){
        	    CUtil.runOnHandler(false,handler, new Action(){
					@Override
					public void run() {
    	                progressDialog.dismiss();
					}
        	    });
            }
            return false;
        }
        SyncClient client = new SyncClient(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, !quiet, "");
        int result = client.getServerInfo(result1, result2, result3, status);
        errorMessage = client.statusMessage.value;
        if (connection.type == 3) {
            isReady();
        }
        if (!quiet){
    	    CUtil.runOnHandler(false,handler, new Action(){
                     @Override
                     public void run() {
        	              progressDialog.dismiss();
                     }
            });
        }
        if (result == 0) {
        	return true;
        }
        errorCode = -19;
        errorMessage = "(" + CUtil.LongToString(result) + ") " + client.statusMessage.value;
        errorSource = "3.75";
        return false;
	}


	boolean executeRequest(String request, String target, int mode, String value1, String value2, String value3, String value4, String value5, int option1, boolean flag1, int option2, boolean flag2, StringHolder output1, StringHolder output2, IntHolder status, StringHolder output3, String remoteKey) {
        if (!quiet){
		    lastProgress=-1;
            CUtil.runOnHandler(false,handler, new Action(){
                @Override
                public void run() {
                    progressDialog = new ProgressAlertDialog(form);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
        if (!connect(remoteKey, false)) {
        	errorSource = "3.63;" + errorSource;
            if (!quiet){
        	    CUtil.runOnHandler(false,handler, new Action(){
                    @Override
                    public void run() {
        	            progressDialog.dismiss();
                    }
                });
            }
            return false;
        }
        if (connection.type == 3 && !ensureConnection()) {
            errorCode = -18;
            errorMessage = "Error activating connection: " + connection.nominalName;
            errorSource = "3.76";
            if (!quiet){
        	    CUtil.runOnHandler(false,handler, new Action(){
					@Override
					public void run() {
    	                progressDialog.dismiss();
					}
        	    });
            }
            return false;
        }
        SyncClient client = new SyncClient(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, !quiet, "");
        int result = client.submitData(request, target, mode, value1, value2, value3, value4, value5, option1, flag1, option2, flag2, output1, output2, status, output3);
        errorMessage = client.statusMessage.value;
        if (connection.type == 3) {
            isReady();
        }
        if (!quiet){
    	    CUtil.runOnHandler(false,handler, new Action(){
                     @Override
                     public void run() {
        	              progressDialog.dismiss();
                     }
            });
        }
        if (result == 0) {
        	return true;
        }
        errorCode = -19;
        errorMessage = "(" + CUtil.LongToString(result) + ") " + client.statusMessage.value;
        errorSource = "3.77";
        return false;
	}


	boolean submitRequest(String value1, String value2, String value3, String value4, IntHolder status, String remoteKey) {
		if (!connect(remoteKey, false)) {
			errorSource = "3.90;" + errorSource;
			return false;
		}
		if (connection.type == 3 && !ensureConnection()) {
			errorCode = -18;
			errorMessage = "Error activating connection: " + connection.nominalName;
			errorSource = "3.91";
			return false;
		}
		SyncClient client = new SyncClient(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, !quiet, "");
		int result = client.queryAccount(value1, value2, value3, value4, status);
		errorMessage = client.statusMessage.value;
		if (connection.type == 3) {
			isReady();
		}
		if (result == 0) {
			return true;
		}
		errorCode = -19;
		errorMessage = "(" + CUtil.LongToString(result) + ") " + client.statusMessage.value;
		errorSource = "3.92";
		return false;
	}


	boolean queryValue(String request, StringHolder response, IntHolder status, String remoteKey) {
		if (!connect(remoteKey, false)) {
			errorSource = "3.81;" + errorSource;
			return false;
		}
		if (connection.type == 3 && !ensureConnection()) {
			errorCode = -18;
			errorMessage = "Error activating connection: " + connection.nominalName;
			errorSource = "3.82";
			return false;
		}
		SyncClient client = new SyncClient(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, !quiet, "");
		int result = client.queryEntries(request, response, status);
		errorMessage = client.statusMessage.value;
		if (connection.type == 3) {
			isReady();
		}
		if (result == 0) {
			return true;
		}
		errorCode = -19;
		errorMessage = "(" + CUtil.LongToString(result) + ") " + client.statusMessage.value;
		errorSource = "3.83";
		return false;
	}


	boolean readRecordFields(String target, String filter, StringHolder value1, StringHolder value2, StringHolder value3, StringHolder value4, StringHolder value5, StringHolder value6, StringHolder value7, StringHolder value8, StringHolder value9, StringHolder value10, StringHolder value11, StringHolder value12, StringHolder value13, StringHolder value14, StringHolder value15, StringHolder value16, StringHolder value17, String remoteKey) {
		if (!connect(remoteKey, false)) {
			errorSource = "3.84;" + errorSource;
			return false;
		}
		if (connection.type == 3 && !ensureConnection()) {
			errorCode = -18;
			errorMessage = "Error activating connection: " + connection.nominalName;
			errorSource = "3.85";
			return false;
		}
		SyncClient client = new SyncClient(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, !quiet, "");
		int result = client.getRecordFields(target, filter, value1, value2, value3, value4, value5, value6, value7, value8, value9, value10, value11, value12, value13, value14, value15, value16, value17);
		errorMessage = client.statusMessage.value;
		if (connection.type == 3) {
			isReady();
		}
		if (result == 0) {
			return true;
		}
		errorCode = -19;
		errorMessage = "(" + CUtil.LongToString(result) + ") " + client.statusMessage.value;
		errorSource = "3.86";
		return false;
	}


	boolean writeRecordFields(String target, String filter, boolean set1, String value1, boolean set2, String value2, boolean set3, String value3, boolean set4, String value4, boolean set5, String value5, boolean set6, String value6, boolean set7, String value7, boolean set8, String value8, boolean set9, String value9, boolean set10, String value10, boolean set11, String value11, boolean set12, String value12, boolean set13, String value13, boolean set14, String value14, boolean set15, String value15, boolean set16, String value16, boolean set17, String value17, String remoteKey) {
		if (!connect(remoteKey, false)) {
			errorSource = "3.87;" + errorSource;
			return false;
		}
		if (connection.type == 3 && !ensureConnection()) {
			errorCode = -18;
			errorMessage = "Error activating connection: " + connection.nominalName;
			errorSource = "3.88";
			return false;
		}
		SyncClient client = new SyncClient(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPC"), CDadosCarregados.syncSettings, !quiet, "");
		int result = client.updateRecord(target, filter, set1, value1, set2, value2, set3, value3, set4, value4, set5, value5, set6, value6, set7, value7, set8, value8, set9, value9, set10, value10, set11, value11, set12, value12, set13, value13, set14, value14, set15, value15, set16, value16, set17, value17);
		errorMessage = client.statusMessage.value;
		if (connection.type == 3) {
			isReady();
		}
		if (result == 0) {
			return true;
		}
		errorCode = -19;
		errorMessage = "(" + CUtil.LongToString(result) + ") " + client.statusMessage.value;
		errorSource = "3.89";
		return false;
	}

    
	boolean importTable(String tableName, boolean deleteAll, String iversion, String where, SyncConfig sync, CDadosCarregados.DataRecord dataRecord, String odbcSource, String dbName, String rUsr, String rPwd, int port, String dbSource, int timeLimit, String connectionOptions, boolean localTimeFlag, boolean remoteTimeFlag, boolean quoteNames, boolean nolock, String dbPrefix, TempVars tempVars, ActionRecord.ActionParameter actionParameterWhere) {

		IntHolder session = new IntHolder(-1);
		StringHolder connectError = new StringHolder("");
		int connectResult = CDadosCarregados.handlePool.open(session, sync, dataRecord, odbcSource, dbName, rUsr, rPwd, port, dbSource, timeLimit, connectionOptions, localTimeFlag, remoteTimeFlag, connectError, CDadosCarregados.sqlInjectionCheck);
		int sessionId = session.value;
		if (connectResult != 0) {
			this.errorCode = -201;
			this.errorMessage = "Error importing table! Unable to connect to remote database"+"\r\n"+connectError.value;
			this.errorSource = "3.49";
			return false;
		}
		
	    SqliteConnection odbTable = new SqliteConnection(CDadosCarregados.mainConnection);
	    SqliteConnection dataTable = new SqliteConnection(CDadosCarregados.attachedConnection);
		
		String databasePrefix = DbQuery.findDatabasePrefix(tableName);

 	   if (!odbTable.execute("Select TBCTYP, TBCORD, TBCCOL, TBCKEY, TBCMSK From " + databasePrefix + "MFTBC, "+databasePrefix+"MFTAB Where TABTAB = '" + tableName + "' And TBCIDO = TABIDO And TBCTPD=1 Order By TBCORD Asc")) {
			CDadosCarregados.handlePool.release(sessionId);
	    	this.errorCode = -408;
	        this.errorMessage = "Error importing table! Error reading the columns information from the table " + tableName;
	        this.errorSource = "3.50";
	        odbTable.freeResults();
	        dataTable.freeResults();
	        return false;
	    }
	    int columns = odbTable.getRowCount();
	    if(columns==0){
			CDadosCarregados.handlePool.release(sessionId);
            odbTable.freeResults();
            dataTable.freeResults();
			return true;
		}
	    
	    int colType[]=new int[columns];
	    String colMask[]=new String[columns];
	    // text between the values of the insert statement
	    String parts[]=new String[columns+1];

        odbTable.moveFirst();
	    
	    String insertQuery = "Insert Or Replace Into \"" + tableName + "\"(";	    
	    parts[0]="";
	    String fieldsStatement = "Select ";
	    int i = 0;
	    while (!odbTable.isEof()) {
            if (i > 0) {
            	fieldsStatement += ", ";            	
            }
            
            fieldsStatement = quoteNames ? fieldsStatement + "\"" + odbTable.getValue(2) + "\"" : fieldsStatement + odbTable.getValue(2);

            colType[i] = CUtil.StringToInt(odbTable.getValue(0));
            colMask[i] = odbTable.getValue(4);
            if (i > 0) {
            	insertQuery+= ", ";
            	parts[i]=parts[i]+", ";            	
            }
            insertQuery+= "\"" + odbTable.getValue(2) + "\"";

            int type = colType[i];
            if(type != 1 && type != 4 && type != 5 && type != 6) {
                parts[i+1]="";
            }else {
                parts[i]=parts[i]+"'"; 
                parts[i+1]="'";
            }
                
            odbTable.moveNext();
            i++;
	    }
	    
	    String insertStatement = insertQuery + ", M_SYN) Values(";
	    
	    parts[i]=parts[i]+", 'Y')";
	    
	    if (nolock) {
	    	if (quoteNames) {
		        fieldsStatement+= " From "+dbPrefix+"\"" + tableName + "\"" + " WITH (nolock)";
		    } else {
		        fieldsStatement+= " From "+dbPrefix+tableName + " WITH (nolock)";
		    }
	    }else if (quoteNames) {
	        fieldsStatement+= " From "+dbPrefix+"\"" + tableName + "\"";
	    } else {
	        fieldsStatement+= " From "+dbPrefix+tableName;
	    }

	    if(!where.equals("")) {
	 	   StringHolder strWhere=new StringHolder(fieldsStatement);
 	       if(iversion.equals("2.4")) {
	   		   where=whereBuilder.translateExpression(where,strWhere,quoteNames,nolock,dbPrefix,tempVars);
	 	   }else {
	   		   where=whereBuilder.evaluateString(where,tempVars,1,1,strWhere,quoteNames,nolock,dbPrefix,null,0,null,0);
	 	   }
 		   fieldsStatement=strWhere.value;
		   if(!where.equals("") ){	 	   		  
 	   		  fieldsStatement+=" Where "+where;
 	   	   }
	    }

	    if(actionParameterWhere!=null) {
	    	actionParameterWhere.stringValue=where;    	  
	    }
		
	    String errMsg = executeRemoteSql(sessionId,fieldsStatement);
		if (!errMsg.equals("")) {
			CDadosCarregados.handlePool.release(sessionId);
	    	this.errorCode = -408;
	        this.errorMessage = "Error importing table! Error reading data from temote table " + tableName+"\n"+errMsg;
	        this.errorSource = "3.51";
	        odbTable.freeResults();
	        dataTable.freeResults();
	        return false;
		}
		
        recordCount = 0;
		String sValueTotal=CUtil.intToString(CDadosCarregados.handlePool.getRecordCount(sessionId));
        
        if (!dataTable.beginTransaction("_ZK_ImportTableOnline_KZ_")) {
			CDadosCarregados.handlePool.release(sessionId);
            errorCode = -105;
            errorMessage = "Error importing table! Error in begin transaction!" + "\r\n" + dataTable.errorMessage;
            errorSource = "3.52";
            odbTable.freeResults();
            dataTable.freeResults();
            return false;
        }

        if (deleteAll && !dataTable.execute("Delete From \"" + tableName + "\"")) {
        	String deleteError = dataTable.errorMessage;
            dataTable.rollbackTransaction("_ZK_ImportTableOnline_KZ_");
			CDadosCarregados.handlePool.release(sessionId);
            this.errorCode = -103;
            this.errorMessage = "Error importing table! Error deleting records from table: " + tableName + "!" + "\r\n" + deleteError;
            this.errorSource = "3.53";
            odbTable.freeResults();
            dataTable.freeResults();
            return false;
        }

		if (CDadosCarregados.handlePool.hasError(sessionId)) {
			int d=0;
			do {
				String partsLine="";
				int rdx;
			    for (rdx = 0; rdx < columns; rdx ++) {
			    	String linePrefix = partsLine + parts[rdx];
		    		StringHolder sValue3 = new StringHolder("");
		    		CDadosCarregados.handlePool.fillItem(sessionId, rdx, sValue3);
		    		String columnValue=sValue3.value;
		    		int type = colType[rdx];
				    if (type != 2 && type != 3) {
				        columnValue = columnValue.replace("'", "''");
				        if (colType[rdx] == 4) {
				            columnValue = CUtil.normalizeDateByPattern(columnValue, colMask[rdx]);
				        } else if (colType[rdx] == 5) {
				            columnValue = CUtil.normalizeTime(columnValue, colMask[rdx]);
				        } else if (colType[rdx] == 6) {
				            columnValue = CUtil.normalizeDateTime(columnValue, colMask[rdx]);
				        }
				    } else if (columnValue.equals("")) {
				    	columnValue = "0";
				    } else {
				    	if (CUtil.leftChars(columnValue, 1).equals(".")) {
				    		columnValue = "0" + columnValue;
				    	}
				    	columnValue = numericLiteral(columnValue);
				    }
				    partsLine = linePrefix + columnValue;                    	        
			    }
			    
		        if (!dataTable.execute(insertStatement+partsLine+parts[rdx]))
		        {
		        	String insertError = dataTable.errorMessage;
		            dataTable.rollbackTransaction("_ZK_ImportTableOnline_KZ_");
					CDadosCarregados.handlePool.release(sessionId);
		            this.errorCode = -103;
		            this.errorMessage = "Error importing table! Error inserting a record on the local table " + tableName + "\n"+insertError;
		            this.errorSource = "3.54";
		            odbTable.freeResults();
		            dataTable.freeResults();
		            return false;
		        }
		        
		        recordCount = recordCount + 1;
				d+=1;
				if (d>=23) {
		            setProgressMessage(2,"N\u00ba of records: " + CUtil.LongToString(recordCount) + " / " + sValueTotal);
					d = 0;
				}
			} while (CDadosCarregados.handlePool.isComplete(sessionId));
	        setProgressMessage(2,"N\u00ba of records: " + CUtil.LongToString(recordCount) + " / " + sValueTotal);
		}
		
        CDadosCarregados.handlePool.release(sessionId);
		if (!dataTable.releaseSavepoint("_ZK_ImportTableOnline_KZ_")) {
            this.errorCode = -106;
            this.errorMessage = "Error importing table! Error in commit transaction!" + dataTable.errorMessage;
            this.errorSource = "3.55";
            odbTable.freeResults();
            dataTable.freeResults();
            return false;
        }
	    odbTable.freeResults();
	    dataTable.freeResults();
	    return true;
	}	
	
	
    void growByteBuffer(ByteHolder buffer, IntHolder size, int count) {
        int oldSize = size.value;
        int newSize = (oldSize + 1000) * 2;
        if (newSize < count) {
            newSize = count + 1000;
        }
        byte[] newBuffer = new byte[newSize];
        System.arraycopy(buffer.data, 0, newBuffer, 0, oldSize);
        buffer.data = newBuffer;
        size.value = newSize;
    }

    
    void growCharBuffer(CharArrayHolder buffer, IntHolder size, int count) {
        int oldSize = size.value;
        int newSize = (oldSize + 1000) * 2;
        if (newSize < count) {
            newSize = count + 1000;
        }
        char[] newBuffer = new char[newSize];
        System.arraycopy(buffer.chars, 0, newBuffer, 0, oldSize);
        buffer.chars = newBuffer;
        size.value = newSize;
    }

	
    boolean insertRecord(String guid, String tableName, String recordValues, String columnsClause, SqliteConnection database) {	
    	return database.execute("Insert Or Replace Into \"" + tableName.replace("\"", "\"\"") + "\" " + columnsClause + " Values" + recordValues);
    }
    

    boolean processSyncFile() {
        recordCount = 0;
        TextFileReader sr = new TextFileReader(10000);
        CDadosCarregados.syncFilePath = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + "ToPDA" + "\\" + CDadosCarregados.projectCode + ".KDF");
        CDadosCarregados.syncFileName = "";
        if (!sr.open(CDadosCarregados.syncFilePath)) {
            return true;
        }

        CharHolder mark = new CharHolder(' ');
        CharHolder action = new CharHolder(' ');
        StringHolder sValue = new StringHolder("");
        char[] block = new char[10000];
        IntHolder size = new IntHolder(10000);
        StringHolder fieldValue = new StringHolder("");
        ByteHolder blockBytes = new ByteHolder(new byte[1000]);
        IntHolder blockSizeBytes = new IntHolder(1000);
        
        SqliteConnection table = new SqliteConnection(CDadosCarregados.attachedConnection);
        SqliteConnection odbTable = new SqliteConnection(CDadosCarregados.mainConnection);

    	if (!table.beginTransaction("_ZK_LeFichSinc_KZ_")) {        	
            errorCode = -105;
            errorMessage = "Error reading synchronization file! Error in begin transaction!" + "\r\n" + table.errorMessage;            	
            errorSource = "3.25";
            table.freeResults();
            odbTable.freeResults();
            return false;
        }
    	
        int[] tps = null;
    	PowerManager.WakeLock wakeLock=null;
    	if(CDadosCarregados.m_androidMainActivity!=null) {
    		try {
	    		PowerManager pm=(PowerManager)CDadosCarregados.m_androidMainActivity.getSystemService(Context.POWER_SERVICE);
	    		if(pm!=null) {
	    			wakeLock=pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
	    			wakeLock.acquire();
	    		}
    		}catch(Exception e) {
    			// the lock is optional
    		}
    	}
    	
        batchCounter = 0;
        String tableName = "";
        String insertColumns = "";
        String[] colMask = null;
        int numOfColumns = 0;
        while (true) {
        	
        	if(++batchCounter>=23) {
                if (!quiet){
                	setProgressMessage(2,"N\u00ba of records: " + CUtil.intToString(recordCount));
                }
                batchCounter=0;
        	}

        	if(!sr.readChar(mark)) {
        		break;
        	}
        	
            while (mark.value != startMarkerChar) {
            	if(!sr.readChar(mark)) {
            		if (!quiet) {
            			setProgressMessage(2,"N\u00ba of records: " + CUtil.intToString(recordCount));            			
            		}
            		sr.close2();
				    if (!table.releaseSavepoint("_ZK_LeFichSinc_KZ_")) {
				        errorCode = -106;
				        errorMessage = "Error reading synchronization file! Error in commit transaction!" + "\r\n" + table.errorMessage;
				        errorSource = "3.26";
				        table.freeResults();
				        odbTable.freeResults();
			        	if (wakeLock!=null) {
			        		wakeLock.release();
			        	}
				        return false;
				    }
				    table.freeResults();
				    odbTable.freeResults();
		        	if (wakeLock!=null) {
		        		wakeLock.release();
		        	}
				    return true;
            	}
            }
			
            if(!sr.readChar(action)) {
        		if (!quiet) {
        			setProgressMessage(2,"N\u00ba of records: " + CUtil.intToString(recordCount));            			
        		}
        		sr.close2();
        		table.rollbackTransaction("_ZK_LeFichSinc_KZ_");
                errorCode = -507;
                errorMessage = "Error reading synchronization file! Unable to read record operation!";
                errorSource = "3.27";
                table.freeResults();
                odbTable.freeResults();
            	if (wakeLock!=null) {
            		wakeLock.release();
            	}
                return false;
        	}
        	
        	if(!sr.readChar(mark)) {
        		if (!quiet) {
        			setProgressMessage(2,"N\u00ba of records: " + CUtil.intToString(recordCount));            			
        		}
        		sr.close2();
        		table.rollbackTransaction("_ZK_LeFichSinc_KZ_");
                errorCode = -507;
                errorMessage = "Error reading synchronization file! Unable to read separator between the operation and the table name.";
                errorSource = "3.28";
                table.freeResults();
                odbTable.freeResults();
            	if (wakeLock!=null) {
            		wakeLock.release();
            	}
                return false;
        	}
        	
            if(mark.value == fieldSepChar) {
            	
	            if(!readRecordString(sr, blockBytes, blockSizeBytes, sValue)) {
	        		if (!quiet) {
	        			setProgressMessage(2,"N\u00ba of records: " + CUtil.intToString(recordCount));            			
	        		}
	        		sr.close2();
	        		table.rollbackTransaction("_ZK_LeFichSinc_KZ_");
	                errorCode = -507;
	                errorMessage = "Error reading synchronization file! Unable to read name of the table.";
	                errorSource = "3.29";
	                table.freeResults();
	                odbTable.freeResults();
	            	if (wakeLock!=null) {
	            		wakeLock.release();
	            	}
	                return false;
	            }
	            
	            char op = action.value;
	            if (op == 'A' || op == 'a') {	            		            	
	                if (!tableName.equalsIgnoreCase(sValue.value)) {                	
		        		if (!quiet) {
		        			setProgressMessage(1,"Importing " + sValue.value);            			
		        		}
		                String databasePrefix = DbQuery.findDatabasePrefix(sValue.value);
	                    String query = "Select TBCTYP, TBCCOL, TBCKEY, TBCORD, TBCMSK From " + databasePrefix + "MFTBC, "+databasePrefix+"MFTAB" + " Where TABTAB = '" + sValue.value.replace("'", "''") + "' And TBCIDO = TABIDO And TBCTPD=1 Order By TBCORD Asc";
	                    if (!odbTable.execute(query)) {
	                			if (!quiet) {
	                				setProgressMessage(2,"N\u00ba of records: " + CUtil.intToString(recordCount));            			
	                			}
	                    		sr.close2();
	                    		table.rollbackTransaction("_ZK_LeFichSinc_KZ_");
	                            errorCode = -408;
	                            errorMessage = "Error reading synchronization file! Error reading the fields from the table " + sValue.value;
	                            errorSource = "3.30";
	                            table.freeResults();
	                            odbTable.freeResults();
	                        	if (wakeLock!=null) {
	                        		wakeLock.release();
	                        	}
	                            return false;
	                    }
	                    numOfColumns = odbTable.getRowCount();
	                    tps = new int[numOfColumns];
	                    colMask = new String[numOfColumns];
	                    odbTable.moveFirst();
	                    String columnList = "(";
	                    int i = 0;
	                    while(!odbTable.isEof()) {
	                        columnList += "\"" + odbTable.getValue(1) + "\", ";
	                        tps[i] = CUtil.StringToInt(odbTable.getValue(0));
	                        colMask[i]=odbTable.getValue(4);
	                        i = i + 1;
	                        odbTable.moveNext();
	                    }
	                    insertColumns = columnList + "M_SYN" + ")";
	                    tableName = sValue.value;
	        		}

		    	block[0] = '(';
		    	fieldValue.value = "";
		    	int pos = 1;
	            for(int i = 0; i < numOfColumns; i++) {
	            	fieldValue.value = "";
	                if(!readRecordString(sr, blockBytes, blockSizeBytes, fieldValue)) {
	    	        		if (!quiet) {
	    	        			setProgressMessage(2,"N\u00ba of records: " + CUtil.intToString(recordCount));            			
	    	        		}
	                		sr.close2();
    	                    table.rollbackTransaction("_ZK_LeFichSinc_KZ_");
	                        errorCode = -507;
	                        errorMessage = "Error reading synchronization file! Unable to read the values of the fields.";
	                        errorSource = "3.31";
	                        table.freeResults();
	                        odbTable.freeResults();
		                	if (wakeLock!=null) {
		                		wakeLock.release();
		                	}
	                        return false;
	                }
	                
	                int type = tps[i];
	                if(type != 1 && type != 4 && type != 5 && type != 6) {
	                    if(fieldValue.value.equals("")) {
	                    	fieldValue.value = "0";
	                    } else if (CUtil.leftChars(fieldValue.value, 1).equals(".")) {
                            fieldValue.value = "0" + fieldValue.value;
                        }
                        fieldValue.value = numericLiteral(fieldValue.value);
	                    if (fieldValue.value.length()+pos>size.value-20) {
		                    CharArrayHolder charBlock=new CharArrayHolder(block);
		                    growCharBuffer(charBlock, size, fieldValue.value.length()+pos);
		            	    block=charBlock.chars;
	                	}
                        String v = fieldValue.value;
                        v.getChars(0,v.length(),block,pos);
                        int end = pos + fieldValue.value.length();
                        block[end] = ',';
                        pos = end + 1;
	                }else {
		                String escaped = fieldValue.value.replace("'", "''");
		                fieldValue.value = escaped;
	                	if (tps[i] == 4) {
	                		fieldValue.value = CUtil.normalizeDateByPattern(escaped, colMask[i]);
	                	}else if (tps[i] == 5) {
	                		fieldValue.value = CUtil.normalizeTime(escaped, colMask[i]);
	                	}else if (tps[i] == 6) {
	                		fieldValue.value = CUtil.normalizeDateTime(escaped, colMask[i]);
	                	}
	                	if (fieldValue.value.length()+pos>size.value-20) {
		                    CharArrayHolder charBlock=new CharArrayHolder(block);
		                    growCharBuffer(charBlock, size, fieldValue.value.length()+pos);
		            		block=charBlock.chars;
	                	}
		            	block[pos] = '\'';
		            	pos++;
                        String v = fieldValue.value;
                        v.getChars(0,v.length(),block,pos);
                        int end = pos + fieldValue.value.length();
                        block[end] = '\'';
                        block[end + 1] = ',';
                        pos = end + 2;
	                }                    
	            }
	            block[pos] = '\'';
	            block[pos + 1] = 'Y';
	            block[pos + 2] = '\'';
	            block[pos + 3] = ')';
	            pos += 4;
                                    		
                if (!insertRecord(CDadosCarregados.projectCode, sValue.value, String.valueOf(block, 0, pos), insertColumns, table)){
                	errorCode = -103;
                	errorMessage = "Error reading synchronization file! Error inserting new record in database" + "\r\n" + table.errorMessage;
                	errorSource = "3.32";
		    		if (!quiet) {
		    			setProgressMessage(2,"N\u00ba of records: " + CUtil.intToString(recordCount));            			
		    		}
	        		sr.close2();
	        		table.rollbackTransaction("_ZK_LeFichSinc_KZ_");
	                table.freeResults();
	                odbTable.freeResults();
		        	if (wakeLock!=null) {
		        		wakeLock.release();
		        	}
	                return false;                	
                }
                recordCount += 1;
                continue;
                }
	            if (op == 'K' || op == 'k') {
                    if(!deleteAllRecords(CDadosCarregados.projectCode, sValue.value, table)) {
	                	errorCode = -103;
	                	errorMessage = "Error reading synchronization file! Error delleting all records from table " + sValue.value + "\r\n" + table.errorMessage;
	                	errorSource = "3.33";
	    	        		if (!quiet) {
	    	        			setProgressMessage(2,"N\u00ba of records: " + CUtil.intToString(recordCount));            			
	    	        		}
	                	sr.close2();
	                	table.rollbackTransaction("_ZK_LeFichSinc_KZ_");
	                	table.freeResults();
	                	odbTable.freeResults();
			        	if (wakeLock!=null) {
			        		wakeLock.release();
			        	}
		                return false;                	
                    }                
                    recordCount += 1;
                }
            }
        }
        if (!quiet) {
	        setProgressMessage(2,"N\u00ba of records: " + CUtil.intToString(recordCount));
        }
        sr.close2();

        if (!table.releaseSavepoint("_ZK_LeFichSinc_KZ_")) {        	
            errorCode = -106;
            errorMessage = "Error reading synchronization file! Error in commit transaction!" + "\r\n" + table.errorMessage;
            errorSource = "3.34";
            table.freeResults();
            odbTable.freeResults();
        	if (wakeLock!=null) {
        		wakeLock.release();
        	}
            return false;
        }
        
        table.freeResults();
        odbTable.freeResults();
    	if (wakeLock!=null) {
    		wakeLock.release();
    	}
        return true;        
	}

    int batchCounter;
    
    ProgressAlertDialog progressDialog;
    
    String statusLine = "";

    SyncConfig connection;

    TokenReader exportTables;
    TokenReader importTables;
    boolean quiet;
    int syncMode;

}
