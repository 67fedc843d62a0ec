/*
 * Base for the quit tests. Before each test, the store is replaced with a fresh parse of
 * example/store.json, so rows a test adds or changes never reach the next one. The helpers edit
 * the live store rows in place, run operations through OperationService with key=value options,
 * and run imports into the apply form. Tests then read those same rows back.
 */
package kd.hr.htm.opplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.ImportService;
import kd.bos.host.OperationService;
import kd.bos.host.Store;

/**
 * Runs the host's operation and import drivers on the sample store of example/, with the rows a
 * test adds or changes.
 */
public abstract class QuitTestSupport {

    protected static final String APPLY = "htm_quitapply";

    protected static final String HANDLE = "htm_quithandle";

    @Before
    public void useSampleStore() throws IOException {
        Store.use(JSON.parseObject(read("example/store.json")));
    }

    protected static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    protected static JSONObject example(String file) throws IOException {
        return JSON.parseObject(read(file));
    }

    protected static JSONArray rows(String entity) {
        return Store.get().rows(entity);
    }

    /**
     * Adds rows, each given as JSON, to the entity.
     */
    protected static void add(String entity, String... rows) {
        Arrays.stream(rows).forEach(row -> rows(entity).add(JSON.parseObject(row)));
    }

    /**
     * Searches the rows one by one for the id and gives null when none matches, so change() on a
     * missing id throws a NullPointerException. A row without an id reads as 0 through
     * getLongValue.
     */
    protected static JSONObject row(String entity, long id) {
        return rows(entity).stream().map(JSONObject.class::cast).filter(row -> row.getLongValue("id") == id)
            .findFirst().orElse(null);
    }

    protected static JSONObject bill(long id) {
        return row(APPLY, id);
    }

    /**
     * Sets fields, given as JSON, of the stored bill.
     */
    protected static void change(long id, String fields) {
        bill(id).putAll(JSON.parseObject(fields));
    }

    /**
     * Runs the operation on the targets (ids or bills) with the options (key=value).
     */
    protected static OperationService.Result run(String entity, String operation, List<?> targets, String... options) {
        // Each option must contain '='. The value is all the text after the first '=', so 'a=b=c'
        // sets a to 'b=c'.
        OperateOption option = OperateOption.create();
        for (String pair : options) {
            option.setVariableValue(pair.split("=", 2)[0], pair.split("=", 2)[1]);
        }
        return OperationService.execute(entity, operation, targets, option);
    }

    /**
     * A single id or bill becomes a one-element target list; a List argument picks the overload
     * above instead.
     */
    protected static OperationService.Result run(String entity, String operation, Object target, String... options) {
        return run(entity, operation, Arrays.asList(target), options);
    }

    protected static List<String> importRows(String... rows) throws ReflectiveOperationException {
        ImportLogger logger = ImportService.run(APPLY,
            Arrays.stream(rows).map(JSON::parseObject).collect(Collectors.toList()));
        return logger.getLines();
    }

    /**
     * Joins the messages with newlines and appends the outcome. The tests use this text both as
     * the assertion message and as the text searched by contains().
     */
    protected static String messages(OperationService.Result result) {
        return String.join("\n", result.getMessages()) + "\n" + result.getOutcome();
    }
}
