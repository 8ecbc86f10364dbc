// Stand-in for the VolleyPlus HTTP client library, written for this project.
package com.android.volley.request;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data request: string params become form fields, files become file parts read
 * from disk when the request is sent. Entries of getParams() are sent as fields too.
 */
public class SimpleMultiPartRequest extends StringRequest {

    private final Map<String, String> stringParams = new LinkedHashMap<String, String>();
    private final Map<String, String> fileParams = new LinkedHashMap<String, String>();
    private final String boundary = "----StandInBoundary" + UUID.randomUUID().toString().replace("-", "");

    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void addStringParam(String name, String value) {
        stringParams.put(name, value);
    }

    public void addFile(String name, String filePath) {
        fileParams.put(name, filePath);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws VolleyError {
        Map<String, String> fields = new LinkedHashMap<String, String>(stringParams);
        Map<String, String> params = getParams();
        if (params != null) {
            fields.putAll(params);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            write(out, "--" + boundary + "\r\n");
            write(out, "Content-Disposition: form-data; name=\"" + quote(e.getKey()) + "\"\r\n\r\n");
            write(out, e.getValue());
            write(out, "\r\n");
        }
        for (Map.Entry<String, String> e : fileParams.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            File file = new File(e.getValue());
            byte[] data;
            try {
                data = Files.readAllBytes(file.toPath());
            } catch (IOException ex) {
                throw new VolleyError("Cannot read file " + e.getValue(), ex);
            }
            write(out, "--" + boundary + "\r\n");
            write(out, "Content-Disposition: form-data; name=\"" + quote(e.getKey())
                    + "\"; filename=\"" + quote(file.getName()) + "\"\r\n\r\n");
            out.write(data, 0, data.length);
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
    }

    private static String quote(String s) {
        return s.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
    }
}
