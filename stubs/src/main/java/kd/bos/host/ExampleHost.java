// Stand-in for the host platform itself: runs one operation, or an import, on a store file.
package kd.bos.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.ImportService;

/**
 * Arguments: STORE ENTITY OPERATION TARGET [key=value ...]. TARGET is comma-separated ids, or
 * {@code @file.json} with bills (for the operation import: rows). The options are the key=value
 * pairs. The store file is written back when the operation succeeded.
 */
public final class ExampleHost {

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.out.println("usage: STORE ENTITY OPERATION TARGET [key=value ...]");
            return;
        }
        Store store = Store.open(Paths.get(args[0]));
        OperateOption option = OperateOption.create();
        for (int i = 4; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            option.setVariableValue(pair[0], pair.length > 1 ? pair[1] : "");
        }
        List<Object> targets = new ArrayList<>();
        if (args[3].startsWith("@")) {
            Object json = JSON.parse(new String(Files.readAllBytes(Paths.get(args[3].substring(1))), StandardCharsets.UTF_8));
            if (json instanceof List) {
                targets.addAll((List<?>) json);
            } else {
                targets.add(json);
            }
        } else {
            for (String id : args[3].split(",")) {
                targets.add(Long.parseLong(id.trim()));
            }
        }
        if ("import".equals(args[2])) {
            List<JSONObject> rows = new ArrayList<>();
            targets.forEach(row -> rows.add((JSONObject) row));
            ImportLogger logger = ImportService.run(args[1], rows);
            logger.getLines().forEach(System.out::println);
            System.out.println("import: " + rows.size() + " rows, " + logger.getFailed() + " failed");
            store.write();
            return;
        }
        OperationService.Result result = OperationService.execute(args[1], args[2], targets, option);
        result.getMessages().forEach(System.out::println);
        System.out.println(args[2] + ": " + result.getOutcome());
        for (DynamicObject bill : result.isSuccess() ? OperationService.reload(result.getBills()) : result.getBills()) {
            System.out.println(JSON.toJSONString(Store.toJson(bill), SerializerFeature.PrettyFormat));
        }
        if (result.isSuccess()) {
            store.write();
        }
    }
}
