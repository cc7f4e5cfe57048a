/*
 * Sends a GET or POST request through a Llamada with name-value parameters and unwraps a JSON
 * envelope of the form {"status", "result"}. The HashMap overload turns each entry into a pair and
 * delegates to the list overload. That overload picks the request by action, parses the reply with
 * ParserJSON, and reports the outcome in status[0]: 1 when no reply came back, 2 when the
 * envelope's status is false or the reply could not be read, and 0 on success. obtenerJSONArray
 * then reads a named array out of a returned result.
 */
package com.module.palmeralabs.plutil.PLNetwork;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class and static functions to call a REST service easily.
 * the service MUST return a JSON object with the following form:
 * {"status" : true or false, "result" : {...}}
 */
public class MURest{
	public static int GET = 1;
    public static int POST = 0;

    public static class ParserJSON{
        private boolean status = false;
        private JSONObject result = null;

        /**
         * Any parse error is printed and swallowed. Because status is assigned before "result" is
         * read, a reply with status true but no "result" object ends with status true and a null
         * result.
         */
        public ParserJSON(String response){
            try{
                JSONObject json  = new JSONObject(response);
                this.status = json.getBoolean("status");
                if (this.status == true)
                    this.result = json.getJSONObject("result");
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        public JSONObject getResult(){
            return this.result;
        }

        public boolean Status(){
            return this.status;
        }
    }




    public static JSONObject callRestJson(String url, HashMap<String, String> params, int action, int[] status) {
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        for(String key : params.keySet()) {
            param.add(new BasicNameValuePair(key, params.get(key)));
        }
        return callRestJson(url,param,action,status);
    }

    /**
     * status needs at least one element. It is written on every path except an action other than
     * GET or POST, which returns null and leaves status[0] as it was. A null params list is sent
     * as an empty one.
     */
    public static JSONObject callRestJson(String url, ArrayList<NameValuePair> params, int action, int[] status){
        Llamada llamada = new Llamada(url);
        if(params == null){
            params = new ArrayList<NameValuePair>();
        }
        String strVuelta;
        if (action == GET){
            strVuelta = llamada.PeticionGet(params);
        }else if (action == POST){
            strVuelta = llamada.PeticionPost(params);
        }else{
            return null;
        }
        //si es null error
        if (strVuelta == null){
            status[0] = 1;//error conexion
            return null;
        }//si entra aqui no ha habido problemas del servidor

        ParserJSON parser = new ParserJSON(strVuelta);
        if (parser.Status()){
            status[0] = 0;//todo bien
            if (parser.getResult() != null){
                return parser.getResult();
            }else{//si no hay resultados
                return new JSONObject();
            }
        }else{
            status[0] = 2;//error ejecucion
            return null;
        }
    }

    /**
     * Returns null when the key is missing or its value is not an array; result itself must not be
     * null.
     */
    public static JSONArray obtenerJSONArray(JSONObject result, String json_array){
        try {
            return result.getJSONArray(json_array);
        } catch (JSONException e) {
            return null;
        }
    }
}
