package com.milerel.kclientlibv60;

public class SqliteConnection {


  long[] dbHandle = null;
  int rowIndex = -1;
  int[] columnCount = new int[1];
  int[] rowCount =new  int[1];
  long[] tableHandle = new long[1];
  SqliteDatabase connection;
  boolean eof;
  
  public String errorMessage;

// Construtor;
public SqliteConnection(SqliteDatabase source) {
  this.connection = source;
  if (source != null)
    dbHandle = connection.dbHandle;
  else
    dbHandle = null;
  tableHandle[0] = 0;
  columnCount[0] = 0;
  rowCount[0] = 0;
  errorMessage = "";
}
// transacoes de dados
// Inicia a transacao;
public boolean beginExclusiveTransaction() { return execute("Begin Exclusive Transaction"); }
public boolean beginTransaction(String savePoint) {
  // An empty name opens a plain transaction; any other name opens a savepoint with that name
  // double-quoted.
  if (savePoint.equals("")) {
    return execute("Begin Transaction");
  }
  else {
    return execute("Savepoint \"" + savePoint + "\"");
  }
}
// Faz commit dos dados ateh aquele momento;
public boolean commitTransaction() {
  return execute("Commit Transaction");
}
public boolean releaseSavepoint(String savePoint) {
  // An empty name commits the whole transaction instead of releasing a savepoint, mirroring
  // beginTransaction.
  if (savePoint.equals("")) {
    return execute("Commit Transaction");
  }
  else {
    return execute("Release Savepoint \"" + savePoint + "\"");
  }
}
// executa o sql;
public boolean execute(String sql) {
  return executeQuery(sql, false);
}
// execute query
public  boolean executeQuery(String sql, boolean isQuery) {
  boolean b;
  long[] error = new long[1];
  String cmd;
  int start;
  char ch;
  int len;
  int rc;
  
  errorMessage = "";
  if (connection == null) {
    errorMessage = "No connected to database!\r\n" + sql;
    return false;
  }
  // Certifica-se de que nao foi detectada injection;
  // um ';' com numero par de apostrofos antes dele esta fora de uma string;
  if (connection.autoCommit) {
    int end;
    start = 0;
    end = sql.indexOf(';');
    cmd = sql;
    while (end >= 0) {
      b = CUtil.countChar(cmd.substring(0, end+1), '\'') % 2 == 0;
      if (b) {
        errorMessage = "Unauthorized SQL Injection detected!";
        return false;
      }
      start = end+1;
      // After each ';' the scan skips past the next apostrophe before looking for another ';'. A
      // tail with no apostrophe ends the check.
      cmd = cmd.substring(start);
      start = cmd.indexOf("'");
      if (start >= 0) {
        cmd = cmd.substring(start+1);
        end = cmd.indexOf(';');
      }
      else {
        end = -1;
      }
    }
  }
  // A closed connection is reopened once; if that fails, nothing is run.
  if (!connection.isOpen()) {
    if (!connection.reopen()) {
      errorMessage = "Error connecting to database!\r\n" + sql;
      return false;
    }
  }
  // Detecta se trata-se de um QUERY ou UPDATE;
  if (!isQuery) {
    len = sql.length();
    // Leading spaces, tabs and line breaks are skipped so the keyword test sees the first real
    // word.
    for (start=0; start < len; start++) {
      ch = sql.charAt(start);
      if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n')
        break;
    }
    b = CUtil.midChars(sql, start, 6).equalsIgnoreCase("select") ||
        CUtil.midChars(sql, start, 6).equalsIgnoreCase("pragma") ||
        CUtil.midChars(sql, start, 4).equalsIgnoreCase("with");
  }
  else {
    b = true;
  }
  error[0] = 0;
  // Se o 'SELECT', entüo efetua uma sele‡Æo;
  rowCount[0] = 0; // set number of rows to zero;
  // Any earlier result table is freed before each statement, so a cursor from a previous query
  // never survives a new execute.
  if (tableHandle[0] != 0) {
    NativeSqlite3.sqlite3FreeTable(tableHandle[0]);
    rowIndex = 0;
    tableHandle[0] = 0;
  }
  if (b) {
    // Limpa o registro;
    eof = false;
    // The cursor starts before the first row, so getValue returns "" until moveFirst, moveNext or
    // moveTo is called.
    rowIndex = -1;
    // Executa o SQL sem binding;
    // Tabela;
    rc = NativeSqlite3.sqlite3GetTable(dbHandle[0], sql, tableHandle, rowCount, columnCount, error);
    if (rc != 0) {
      errorMessage = NativeSqlite3.GetErrorMsg(error[0]) + "\r\n" + CUtil.intToString(rc) + "\r\n" + sql;
      // Free a memory allocated for the error;
      NativeSqlite3.sqlite3Free(error[0]);
      return false;
    }
    b = rowCount[0] == 0;
    if (b) eof = true;
  }
  else {
    // Faz um update dos dados;
    rc = NativeSqlite3.sqlite3Exec(dbHandle[0], sql, error);
    if (rc != 0) {
      errorMessage = NativeSqlite3.GetErrorMsg(error[0]) + "\r\n" + CUtil.intToString(rc) + "\r\n" + sql;
      NativeSqlite3.sqlite3Free(error[0]);
      return false;
    }
  }
  return true;
}
@Override
protected  void finalize() throws Throwable {
    try {
      freeResults();
    }
    finally {
      super.finalize();
    }
}
// Libera o resultado de uma consulta no banco;
public void freeResults() {
  if (tableHandle[0] != 0) {
    NativeSqlite3.sqlite3FreeTable(tableHandle[0]);
    rowIndex = 0;
    tableHandle[0] = 0;
  }
}
public int getColumnCount() {
  return columnCount[0];
}
public String getHeaderValue(int colIndex) {
  String ret;
  if (tableHandle[0] == 0) {
    return "";
  }
  // Row 0 of the native table holds the column names, so it is read here as the header.
  ret = NativeSqlite3.GetRowString(tableHandle[0], 0 /* abs row position */, colIndex, columnCount[0]);
  if (ret == null) {
    ret = "";
  }
  return ret;
}
public String getValue(int colIndex) {
  String ret;
  if (tableHandle[0] == 0) {
    return "";
  }
  if (eof) {
    return "";
  }
  if (rowIndex == -1) {
    return "";
  }
  if (rowIndex >= rowCount[0]) {
    return "";
  }
  if (colIndex >= columnCount[0]) {
    return "";
  }
  // Obtem o valor do indice;
  ret = NativeSqlite3.GetRowString(tableHandle[0], 1+rowIndex /* abs row position */, colIndex, columnCount[0]);
  if (ret == null) {
    ret = "";
  }
  return ret;
}
// Obtem o n-esimo valor;
public String getValuePart(int colIndex, int part) {
  // Splits the value on character code 2 and returns the requested part.
  return CUtil.getDelimitedField(getValue(colIndex), part, (char)2);
}
// retorna o numero de linhas do recordset;
public int getRowCount() {
  return rowCount[0];
}
// true when the cursor stands on a row of the last result;
public boolean hasCurrentRecord() {
  return tableHandle[0] != 0 && !eof && rowIndex >= 0 && rowIndex < rowCount[0];
}
// verifica eof;
public boolean isEof() {
  return eof;
}
public boolean isInTransaction() {
  int code;
  code = NativeSqlite3.sqlite3GetAutocommit(dbHandle[0]);
  if (code == 0)
    return true;
  else
    return false;
}
// Vai para o primeiro registro;
public boolean moveFirst() {
  if (tableHandle[0] == 0) {
    eof = true;
  }
  else {
    if (rowCount[0] <= 0) {
      eof = true; // no rows, so EOF is true;
    }
    else {
      eof = false;
      rowIndex = 0;
    }
  }
  return !eof;
}
public boolean moveNext() {
  if (tableHandle[0] == 0) {
    eof = true;
    return false;
  }
  // At the end of the rows, further calls stay at eof and never move past rowCount.
  if (rowIndex == rowCount[0]) {
    eof = true;
    return false;
  }
  // Incrementa o indice;
  rowIndex++;
  if (rowIndex == rowCount[0])
    eof = true;
  else
    eof = false;
  // Return;
  return !eof;
}
public boolean moveTo(int rowNum) {
  if (tableHandle[0] == 0) {
    eof = true;
    return false;
  }
  // An out-of-range row sets eof but leaves rowIndex where it was.
  if (rowCount[0] <= 0 || rowNum >= rowCount[0]) {
    eof = true; // no rows, so EOF is true;
  }
  else {
    eof = false;
    rowIndex = rowNum;
  }
  return !eof;
}
public boolean rollbackTransaction(String savePoint) {
  if (savePoint.equals("")) {
    return execute("Rollback Transaction");
  }
  else {
    // Desfaz o savePoints;
    if (!execute("Rollback To Savepoint \"" + savePoint + "\"")) {
      return false;
    }
    return execute("Release Savepoint \"" + savePoint + "\"");
  }
}
}
