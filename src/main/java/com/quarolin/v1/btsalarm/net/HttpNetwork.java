/*
 * Builds and sends HTTP requests to one URL with a list of key/value parameters, either directly
 * or on an AsyncTask that hands the response body to a listener. GET requests append the
 * parameters to the URL as a URL-encoded query string, and POST requests send them as a JSON
 * object body. Both paths open their connection through getConnection, which applies the stored
 * timeouts and method, then read the whole response as UTF-8 into one string. mHttpMethod must be
 * exactly "GET" or "POST" before doAsyncHttp is called.
 */
package com.quarolin.v1.btsalarm.net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 네트워크에 사용될 메소드
 */
public class HttpNetwork {
    /**
     * Compared against mHttpMethod and passed to HttpAsync to choose which request method runs.
     */
    public static final String HTTP_GET_METHOD = "GET";
    public static final String HTTP_POST_METHOD = "POST";
    /**
     * Timeouts in milliseconds, applied by getConnection to every connection.
     */
    private final int READ_TIME_OUT = 10000;
    private final int CONNECT_TIME_OUT = 15000;
    private String mUrlStr;
    private List<Param> paramList; //네트워크에 전송될 파라메터
    /**
     * Empty by default, so an instance built without a method makes doAsyncHttp return false until
     * setmHttpMethod is called.
     */
    private String mHttpMethod = "";

    public HttpNetwork(String url) {
        mUrlStr = url;
        paramList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in the next request;
     * the method stays empty.
     */
    public HttpNetwork(String url, List<Param> paramList) {
        mUrlStr = url;
        this.paramList = paramList;
    }

    public HttpNetwork(String url, List<Param> paramList, String httpMethod) {
        mUrlStr = url;
        mHttpMethod = httpMethod;
        this.paramList = paramList;
    }

    public void setmUrlStr(String url) {
        mUrlStr = url;
    }

    public void setParamList(List<Param> paramList) {
        this.paramList = paramList;
    }

    public void setmHttpMethod(String method) {
        mHttpMethod = method;
    }

    /**
     * async 형태로 일반화 시켜주는 메소드
     */
    public boolean doAsyncHttp(OnResponseListener onresponselistener) {
        // Matching is case-sensitive, so "post" or an empty method starts no request and returns
        // false.
        if (mHttpMethod.equals("POST")) {
            // execute() returns at once; the listener is called later with the response body, or
            // with an empty string if the request threw IOException.
            new HttpAsync(HTTP_POST_METHOD, onresponselistener).execute();
        } else if (mHttpMethod.equals("GET")) {
            new HttpAsync(HTTP_GET_METHOD, onresponselistener).execute();
        } else {
            return false;
        }

        return true;
    }

    /**
     * 엔드포인트 매개변수에 추가될 문자열 생성하는 메소드
     */
    public String argToGet() {
        int size = paramList.size();
        String URL = "";

        for (int i = 0; i < size; i++) {
            Param param = paramList.get(i);
            // Each value is form-encoded as UTF-8, e.g. key q with value "a b" becomes "q=a+b";
            // keys are appended as given.
            String encoded_str = param.getValue();

            try {
                encoded_str = URLEncoder.encode(encoded_str, "UTF-8");
            } catch (Exception e) {
                // If encoding fails, the raw value is used unchanged.
                Log.d("good", "url encoding error:" + encoded_str);
            }

            // The first pair starts the query with "?" and later pairs use "&": a="1", b="x" gives
            // "?a=1&b=x", and an empty list gives "" so mUrlStr is requested as is.
            if (i == 0) {
                URL = "?" + param.getKey() + "=" + encoded_str;
            } else {
                URL += "&" + param.getKey() + "=" + encoded_str;
            }
        }

        Log.d("good", "argToGet:" + URL);
        return URL;
    }

    /**
     * 파라메터를 묶어 리턴하는 메소드 예) a=sdfs&b=1
     */
    public String argToPost() {
        // Unlike argToGet, no key or value is encoded and no "?" is added; an empty list gives "".
        int size = paramList.size();
        String params = "";

        for (int i = 0; i < size; i++) {
            Param param = paramList.get(i);

            if (i == 0) {
                params = param.getKey() + "=" + param.getValue();
            } else {
                params += "&" + param.getKey() + "=" + param.getValue();
            }
        }

        Log.d("good", "argToPost:" + params);
        return params;
    }

    /**
     * 전달할 json 객체 생성하여 반환하는 메소드
     */
    public JSONObject makeJsonObject() {
        JSONObject json = new JSONObject();

        try {
            int size = paramList.size();
            for (int i = 0; i < size; i++) {
                Param param = paramList.get(i);
                // JSONObject.put replaces an earlier value under the same key, so for a duplicate
                // key the last value wins.
                json.put(param.getKey(), param.getValue());
            }
        } catch (Exception e) {
            // An exception part way through is only logged, and the object built so far is
            // returned.
            Log.e("good", "makeJsonObject:" + e);
        }

        return json;
    }

    /**
     * 네트워크 접속을 위한 환경 설정하는 메소드
     */
    public HttpURLConnection getConnection(String URL) throws IOException {
        HttpURLConnection conn;
        URL url = new URL(URL); //url 변환
        conn = (HttpURLConnection) url.openConnection();

        conn.setReadTimeout(READ_TIME_OUT);   //읽기 제한시간 10초
        conn.setConnectTimeout(CONNECT_TIME_OUT);  //연결 대기시간 15초
        // Uses the stored method; doHttpToPost sets POST again after this call returns.
        conn.setRequestMethod(mHttpMethod); //GET, POST 방식 모두 해당

        conn.setDoInput(true);

        if (mHttpMethod.equals("POST")) {
            // 요청 본문이 있는 POST 만 chunked 전송 (GET 에 걸면 본문 없이도 출력 스트림을 요구하는 구현이 있음)
            conn.setChunkedStreamingMode(0);
            conn.setDoOutput(true); //doOutput 하면 무조건 post, 반대로 get방법은 파라메터를 string에 붙임.
        }

        return conn;
    }

    /**
     * GET 방식으로 네트워크 통신 하는 메소드
     */
    public String doHttpToGet() throws IOException {
        String urlStr = mUrlStr + argToGet();
        Log.d("good", "good Method:GET network before url:" + urlStr);

        BufferedReader reader = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            conn = getConnection(urlStr);
            // getResponseCode sends the request and waits for the status; for an error status
            // getInputStream then throws IOException, which leaves through the finally block after
            // cleanup.
            Log.d("good", "good Method:GET responecode:" + conn.getResponseCode());

            is = conn.getInputStream();   //input 스트림 생성
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String readData = new String();
            StringBuffer result = new StringBuffer();

            // readLine drops line breaks, so a multi-line body comes back joined into one line.
            while ((readData = reader.readLine()) != null) {
                result.append(readData);
            }

            Log.d("good", "good Method:GET network readData:" + result.toString());
            return result.toString();
        } finally {
            // Each resource is null-checked because an earlier step may have thrown before it was
            // assigned.
            if (reader != null) {
                reader.close();
            }
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();   //연결 끊기
            }
        }
    }

    /**
     * POST 방식으로 네트워크 통신 하는 메소드
     */
    public String doHttpToPost() throws IOException {
        BufferedReader reader = null;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;

        try {
            // The body is the JSON form of paramList; setRequestMethod and setDoOutput below
            // repeat what getConnection already does when the stored method is "POST".
            conn = getConnection(mUrlStr);
            JSONObject jsonobject = makeJsonObject();

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");

            conn.setDoOutput(true);
            conn.setDoInput(true);

            // Opening the output stream starts the connection, so the request properties above
            // must be set before this line.
            out = conn.getOutputStream();

            out.write(jsonobject.toString().getBytes());
            out.flush();

            //서버 응답 확인
            Log.d("good", "good send token Method:POST responecode:" + conn.getResponseCode());

            //서버 응답 읽기
            in = conn.getInputStream();
            // The response is read the same way as in doHttpToGet, with line breaks dropped.
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String readData = new String();
            StringBuffer result = new StringBuffer();

            while ((readData = reader.readLine()) != null) {
                result.append(readData);
            }

            Log.d("good", "good send token return: " + result.toString());
            return result.toString();

        } finally {
            if (reader != null) {
                reader.close();
            }
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            if (conn != null) {
                conn.disconnect();   //연결 끊기
            }
        }
    }

    /**
     * Receives the response body from HttpAsync; an empty string means the request failed or the
     * method was neither GET nor POST.
     */
    public interface OnResponseListener {
        void onResponseReceived(String result);
    }

    /**
     * Runs one request off the main thread and reads the outer instance's URL, parameters and
     * method only when doInBackground runs, so changes made before then still take effect.
     */
    private class HttpAsync extends AsyncTask<Void, Void, String> {
        private String httpMethod;
        private OnResponseListener onResponseListener;

        public HttpAsync(String method) {
            this.httpMethod = method;
        }

        public HttpAsync(String method, OnResponseListener onResponseListener) {
            this.httpMethod = method;
            this.onResponseListener = onResponseListener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Starts empty, so an IOException or an unknown method yields "" rather than null.
            String str = "";

            try {
                if (httpMethod.equals(HTTP_GET_METHOD)) {
                    str = doHttpToGet();
                } else if (httpMethod.equals(HTTP_POST_METHOD)) {
                    str = doHttpToPost();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return str;
        }

        @Override
        protected void onPostExecute(String str) {
            // onPostExecute runs on the main thread, so the listener can update the UI directly.
            onResponseListener.onResponseReceived(str);
        }
    }
}
