/*
 * Stand-in replacement for the app's back end (the PHP scripts under mobileretrofit_instrutores/
 * and /images/fotoPHPPasta.php). It was written from the app's own calls (webclient/interfaces,
 * webclient/json/JsonDados, sincronizacao/tasks, download/), not from the real server.
 * Answers are computed from the request and from the data file (stubs/server/dados.json); what the
 * app posts is kept in memory (until parar()) and shows in later answers.
 * JDK com.sun.net.httpserver + Gson only.
 * Start: java -cp <classes>:gson.jar [-Ddados=stubs/server/dados.json] servidor.Servidor [porta=8089]
 * Tests: Servidor.iniciar(0) ... porta() ... the accessors below ... parar().
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Servidor {

    private static final String SUCESSO = "SUCESSO";   // R.string.mensagem_servidor
    private static final String OK = "OK";             // status das respostas MENSAGEMJSON
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject dados;

    // O que o app enviou
    private final List<JsonObject> checkins = new ArrayList<>();
    private final List<JsonObject> visitas = new ArrayList<>();
    private final List<JsonObject> avaliacoes = new ArrayList<>();
    private final List<JsonObject> trackers = new ArrayList<>();
    private final List<JsonObject> retiradas = new ArrayList<>();
    private final List<JsonObject> agendaAdicionada = new ArrayList<>();
    private final Map<String, byte[]> fotos = new LinkedHashMap<>();
    private final Set<String> lidos = new HashSet<>();              // "codPessoa/codBiblioteca"
    private final Map<Integer, Integer> estoque = new HashMap<>();  // codBrindes -> estoque central
    private final List<JsonObject> brindesPessoa = new ArrayList<>(); // envios: codPessoa, codBrindes, qtd, codStatusBrindes
    private int proximaAgenda = 20001;

    private Servidor(int porta, String arquivoDados) throws IOException {
        dados = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(arquivoDados)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonObject b : lista("brindes")) estoque.put(i(b, "codBrindes"), i(b, "estoque"));
        for (JsonObject e : lista("brindesEnviados")) {
            JsonObject c = e.deepCopy();
            if (!c.has("codStatusBrindes")) c.addProperty("codStatusBrindes", 1);
            brindesPessoa.add(c);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        http.createContext("/", this::atender);
        http.setExecutor(executor);
        http.start();
    }

    public static Servidor iniciar(int porta) throws IOException {
        return iniciar(porta, System.getProperty("dados", "stubs/server/dados.json"));
    }

    public static Servidor iniciar(int porta, String arquivoDados) throws IOException {
        return new Servidor(porta, arquivoDados);
    }

    public int porta() { return http.getAddress().getPort(); }

    public void parar() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] a) throws IOException {
        Servidor s = iniciar(a.length > 0 ? Integer.parseInt(a[0]) : 8089);
        System.out.println("Servidor substituto na porta " + s.porta());
    }

    // ---------- Acesso para os testes ----------
    public synchronized List<JsonObject> checkins() { return new ArrayList<>(checkins); }
    public synchronized List<JsonObject> visitas() { return new ArrayList<>(visitas); }       // PESQUISA de dadosJsonEnviarDados (visitas e formulários do promotor)
    public synchronized List<JsonObject> avaliacoes() { return new ArrayList<>(avaliacoes); } // PESQUISA de dadosJsonEnviarFormulario
    public synchronized List<JsonObject> trackers() { return new ArrayList<>(trackers); }
    public synchronized List<JsonObject> retiradasBrindes() { return new ArrayList<>(retiradas); }
    public synchronized List<JsonObject> agendaAdicionada() { return new ArrayList<>(agendaAdicionada); }
    public synchronized Map<String, byte[]> fotos() { return new LinkedHashMap<>(fotos); }  // "codLoja/nomeFoto" -> bytes
    public synchronized int estoqueBrinde(int codBrindes) { return estoque.getOrDefault(codBrindes, 0); }
    public synchronized boolean lido(int codPessoa, int codBiblioteca) { return lidos.contains(codPessoa + "/" + codBiblioteca); }
    public synchronized void versaoApp(String versao) { dados.getAsJsonObject("versaoApp").addProperty("versaoApp", versao); }  // versão que o servidor anuncia

    // ---------- HTTP ----------
    private void atender(HttpExchange t) throws IOException {
        try {
            String caminho = t.getRequestURI().getPath();
            String nome = caminho.substring(caminho.lastIndexOf('/') + 1);
            byte[] corpo = t.getRequestBody().readAllBytes();
            String tipo = t.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> f = new HashMap<>();
            campos(t.getRequestURI().getRawQuery(), f);
            Map<String, byte[]> anexos = new LinkedHashMap<>();
            if (tipo != null && tipo.startsWith("multipart/")) multipart(corpo, tipo, f, anexos);
            else campos(new String(corpo, StandardCharsets.ISO_8859_1), f);
            String base = "http://" + t.getRequestHeaders().getFirst("Host") + "/images/";
            JsonObject r;
            synchronized (this) {
                switch (nome) {
                    case "dadosJsonLogin.php": r = login(f); break;
                    case "dadosJsonRoteiroFormNew.php": r = roteiro(f, base); break;
                    case "dadosJsonBrindes.php": r = brindes(f, base); break;
                    case "dadosJsonCheckin.php": r = recebeLista(f, checkins, "Nenhum check-in recebido!"); break;
                    case "dadosJsonTracker.php": r = recebeLista(f, trackers, null); break;
                    case "dadosJsonEnviarDados.php": r = enviarDados(f); break;
                    case "dadosJsonEnviarFormulario.php": r = enviarFormulario(f); break;
                    case "dadosJsonLojasAgenda.php": r = lojasAgenda(f); break;
                    case "dadosJsonBuscarLojas.php": r = buscarLojas(f); break;
                    case "dadosJsonAddLojaAgenda.php": r = addLojaAgenda(f); break;
                    case "dadosJsonBrindesRetirada.php": r = brindesRetirada(f); break;
                    case "dadosJsonBibliotecaLido.php": r = bibliotecaLido(f); break;
                    case "fotoPHPPasta.php": r = foto(f, anexos); break;
                    case "download.php": case "download_file.php": arquivo(t, s(dados, "apk")); return;
                    case "downloadArquivo.php": arquivo(t, f.get("nomeArquivo")); return;
                    default:
                        if (caminho.startsWith("/images/")) { arquivo(t, nome); return; }
                        r = null;
                }
            }
            if (r == null) responder(t, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            else responder(t, 200, "application/json; charset=UTF-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            responder(t, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            t.close();
        }
    }

    private static void responder(HttpExchange t, int codigo, String tipo, byte[] b) throws IOException {
        t.getResponseHeaders().set("Content-Type", tipo);
        t.sendResponseHeaders(codigo, b.length == 0 ? -1 : b.length);
        try (OutputStream o = t.getResponseBody()) { o.write(b); }
    }

    /** Arquivo cru (APK, biblioteca, foto de brinde) com Content-Length. */
    private void arquivo(HttpExchange t, String nome) throws IOException {
        JsonObject arquivos = dados.getAsJsonObject("arquivos");
        if (nome == null || !arquivos.has(nome)) { responder(t, 404, "text/plain", "arquivo não encontrado".getBytes(StandardCharsets.UTF_8)); return; }
        String c = arquivos.get(nome).getAsString();
        byte[] b = c.startsWith("base64:") ? Base64.getDecoder().decode(c.substring(7)) : c.getBytes(StandardCharsets.UTF_8);
        t.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + nome + "\"");
        responder(t, 200, nome.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", b);
    }

    private static void campos(String texto, Map<String, String> f) {
        if (texto == null || texto.isEmpty()) return;
        for (String par : texto.split("&")) {
            int k = par.indexOf('=');
            if (k > 0) f.put(URLDecoder.decode(par.substring(0, k), StandardCharsets.UTF_8), URLDecoder.decode(par.substring(k + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: campos simples em f, arquivos (partes com filename) em anexos. */
    private static void multipart(byte[] corpo, String tipo, Map<String, String> f, Map<String, byte[]> anexos) {
        String limite = "--" + tipo.substring(tipo.indexOf("boundary=") + 9).replace("\"", "");
        String texto = new String(corpo, StandardCharsets.ISO_8859_1);
        for (String parte : texto.split(java.util.regex.Pattern.quote(limite))) {
            int fim = parte.indexOf("\r\n\r\n");
            if (fim < 0) continue;
            String cab = parte.substring(0, fim);
            String valor = parte.substring(fim + 4, parte.endsWith("\r\n") ? parte.length() - 2 : parte.length());
            String nome = atributo(cab, "name"), arquivo = atributo(cab, "filename");
            if (arquivo != null) anexos.put(arquivo, valor.getBytes(StandardCharsets.ISO_8859_1));
            else if (nome != null) f.put(nome, new String(valor.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String atributo(String cab, String nome) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + nome + "=\"([^\"]*)\"").matcher(cab);
        return m.find() ? m.group(1) : null;
    }

    // ---------- Respostas ----------
    private static JsonObject mensagem(String status) {       // MENSAGEM:[{status}]
        JsonObject r = new JsonObject(), m = new JsonObject();
        m.addProperty("status", status);
        JsonArray a = new JsonArray();
        a.add(m);
        r.add("MENSAGEM", a);
        return r;
    }

    private static JsonObject mensagemJson(String status) {   // MENSAGEMJSON:{status}
        JsonObject r = new JsonObject(), m = new JsonObject();
        m.addProperty("status", status);
        r.add("MENSAGEMJSON", m);
        return r;
    }

    private JsonObject login(Map<String, String> f) {
        JsonObject u = usuario(f.get("login"), f.getOrDefault("senha", ""));
        if (u == null) return mensagem("Usuário ou senha inválidos!");
        JsonObject r = mensagem(SUCESSO);
        r.add("VERSAOAPP", arr(dados.get("versaoApp")));
        JsonObject l = new JsonObject();
        l.addProperty("codPessoa", i(u, "codPessoa"));
        l.addProperty("nomPessoa", s(u, "nome"));
        copiar(u, l, "codRota", "desRota", "codBU", "desBU", "codSubBU", "desSubBU", "codPerfil", "desPerfil", "nivelTela");
        l.addProperty("dataVisita", data(0));
        l.addProperty("usuarioMobile", s(u, "login"));
        l.addProperty("senhaMobile", s(u, "senha"));
        r.add("LOGIN", arr(l));
        return r;
    }

    /** Tudo o que o TaskRoteiro lê; toda lista presente (talvez vazia). */
    private JsonObject roteiro(Map<String, String> f, String base) {
        JsonObject u = usuario(f.get("login"), f.getOrDefault("senha", ""));
        if (u == null) return mensagem("Usuário ou senha inválidos!");
        int cod = i(u, "codPessoa");
        JsonObject r = mensagem(SUCESSO);
        r.add("VERSAOAPP", arr(dados.get("versaoApp")));

        JsonArray roteiros = new JsonArray(), formularios = new JsonArray();
        Set<Integer> lojas = new HashSet<>(), codFormularios = new LinkedHashSet<>();
        for (JsonObject e : agendaDe(cod)) {
            roteiros.add(roteiroDe(e, u));
            lojas.add(i(e, "codLoja"));
            for (JsonObject fo : formulariosVisita(e)) { formularios.add(formularioDe(fo, 0, i(e, "codAgenda"))); codFormularios.add(i(fo, "codFormulario")); }
        }
        boolean avaliador = false;
        for (JsonObject a : lista("avaliacaoInstrutor")) avaliador |= i(a, "codPessoaConteudista") == cod || i(a, "codPessoaAdm") == cod;
        for (JsonObject fo : lista("formularios")) {
            int tipo = i(fo, "codTipoFormulario");
            if (tipo == 2 || (tipo == 6 && avaliador)) { formularios.add(formularioDe(fo, 0, 0)); codFormularios.add(i(fo, "codFormulario")); }
        }
        r.add("ROTEIRO", roteiros);
        r.add("FORMULARIO", formularios);
        r.add("FORMULARIOPERGUNTAS", perguntas(codFormularios));
        r.add("BLACKLIST", todos("blacklist"));
        r.add("CONFIGURACAO", todos("configuracao"));
        r.add("TIPO_EXECUCAO", todos("tipoExecucao"));
        r.add("FORMULARIO_AVALIACAO", todos("formularioAvaliacao"));
        r.add("JUSTIFICATIVA_BRINDES", todos("justificativasBrinde"));

        JsonArray codeData = todos("codeData");
        for (JsonObject c : lista("cidades")) codeData.add(codigo(i(c, "codCidade"), "CIDADE", s(c, "desCidade")));
        for (JsonObject c : lista("redes")) codeData.add(codigo(i(c, "codRede"), "REDE", s(c, "desRede")));
        r.add("CODEDATA", codeData);

        JsonArray justificativas = new JsonArray();
        for (JsonObject j : lista("justificativas"))
            for (JsonElement d : j.getAsJsonArray("detalhes")) {
                JsonObject o = new JsonObject();
                copiar(j, o, "codJustificativa", "desJustificativa", "flJustificaColeta", "flJustificaAtraso", "flFoto");
                copiar(d.getAsJsonObject(), o, "codJustificativaDetalhe", "desJustificativaDetalhe");
                justificativas.add(o);
            }
        r.add("JUSTIFICATIVA_DETALHE", justificativas);

        JsonArray vinculos = new JsonArray();
        Set<String> vistos = new HashSet<>();
        for (JsonObject l : lista("lojas"))
            if (vistos.add(i(l, "codCidade") + "/" + i(l, "codRede"))) {
                JsonObject v = new JsonObject();
                v.addProperty("codCidade", i(l, "codCidade"));
                v.addProperty("desCidade", nomeCidade(i(l, "codCidade")));
                v.addProperty("codRede", i(l, "codRede"));
                v.addProperty("desRede", nomeRede(i(l, "codRede")));
                vinculos.add(v);
            }
        r.add("CIDADE_REDES", vinculos);

        JsonArray produtos = new JsonArray(), presenca = new JsonArray(), biblioteca = new JsonArray(), avaliacao = new JsonArray();
        for (JsonObject p : lista("produtos")) if (i(p, "codBu") == i(u, "codBU")) produtos.add(p);
        for (JsonObject p : lista("listaPresenca")) if (lojas.contains(i(p, "codLoja"))) presenca.add(p);
        for (JsonObject b : lista("biblioteca"))
            if (i(b, "codSubBu") == 0 || i(b, "codSubBu") == i(u, "codSubBU")) {
                JsonObject o = b.deepCopy();
                o.addProperty("codPessoa", cod);
                o.addProperty("flLido", lidos.contains(cod + "/" + i(b, "codBiblioteca")) ? 1 : 0);
                biblioteca.add(o);
            }
        for (JsonObject a : lista("avaliacaoInstrutor"))
            if (i(a, "codPessoaConteudista") == cod || i(a, "codPessoaAdm") == cod) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"codPessoa", "codPessoaConteudista", "codPessoaAdm"}) {
                    o.addProperty(k, i(a, k));
                    o.addProperty("nom" + k.substring(3), s(pessoa(i(a, k)), "nome"));
                }
                o.addProperty("flPessoaAvaliada", avaliado(i(a, "codPessoa")) ? 1 : 0);
                avaliacao.add(o);
            }
        r.add("PRODUTO", produtos);
        r.add("LISTA_PRESENCA", presenca);
        r.add("BIBLIOTECA", biblioteca);
        r.add("AVALIACAO_INSTRUTOR", avaliacao);
        r.add("BRINDES", brindesDe(cod, base));
        return r;
    }

    private JsonObject brindes(Map<String, String> f, String base) {
        JsonObject u = usuario(f.get("login"), null);
        JsonObject r = mensagem(u == null ? "Usuário não encontrado!" : SUCESSO);
        r.add("BRINDES", u == null ? new JsonArray() : brindesDe(i(u, "codPessoa"), base));
        return r;
    }

    /** Lista JSON em dadosJson (check-ins, tracker): guarda cada item. */
    private JsonObject recebeLista(Map<String, String> f, List<JsonObject> destino, String erroVazio) {
        JsonElement e = json(f.get("dadosJson"));
        if (e == null || !e.isJsonArray()) return mensagemJson("Dados inválidos!");
        if (e.getAsJsonArray().size() == 0 && erroVazio != null) return mensagemJson(erroVazio);
        for (JsonElement x : e.getAsJsonArray()) destino.add(x.getAsJsonObject());
        return mensagemJson(OK);
    }

    /** Visita (CargaJson com PESQUISA) ou formulário do promotor: guarda e baixa os brindes distribuídos. */
    private JsonObject enviarDados(Map<String, String> f) {
        JsonObject p = pesquisa(f);
        if (p == null) return mensagemJson("Dados inválidos!");
        if (pessoa(i(p, "codPessoa")) == null) return mensagemJson("Usuário não encontrado!");
        visitas.add(p);
        if (p.has("BRINDES") && p.get("BRINDES").isJsonArray())
            for (JsonElement b : p.getAsJsonArray("BRINDES")) {
                JsonObject envio = envio(i(p, "codPessoa"), i(b.getAsJsonObject(), "codBrinde"));
                if (envio != null && i(envio, "codStatusBrindes") == 2)
                    envio.addProperty("qtd", Math.max(0, i(envio, "qtd") - i(b.getAsJsonObject(), "quantidade")));
            }
        return mensagemJson(OK);
    }

    /** Avaliação do instrutor: responde MENSAGEMJSONNOVO {status, descricao}. */
    private JsonObject enviarFormulario(Map<String, String> f) {
        JsonObject p = pesquisa(f);
        String erro = null;
        if (p == null) erro = "Dados inválidos!";
        else if (!avaliavel(i(p, "codPessoaAvaliada"))) erro = "Pessoa avaliada não encontrada!";
        else if (!p.has("FORMULARIO") || p.getAsJsonArray("FORMULARIO").size() == 0) erro = "Nenhum formulário recebido!";
        else avaliacoes.add(p);
        JsonObject m = new JsonObject(), r = new JsonObject();
        m.addProperty("status", erro == null ? OK : "ERRO");
        m.addProperty("descricao", erro == null ? "Avaliação recebida com sucesso!" : erro);
        r.add("MENSAGEMJSONNOVO", m);
        return r;
    }

    /** Formulários (tipo 1) das lojas pedidas (codLojas: lista de códigos). */
    private JsonObject lojasAgenda(Map<String, String> f) {
        int cod = num(f.get("codPessoa"));
        if (pessoa(cod) == null) return mensagem("Usuário não encontrado!");
        JsonArray formularios = new JsonArray();
        Set<Integer> codFormularios = new LinkedHashSet<>();
        for (String c : String.valueOf(f.get("codLojas")).split("\\D+")) {
            if (c.isEmpty() || loja(num(c)) == null) continue;
            int codAgenda = 0;
            for (JsonObject e : agendaDe(cod)) if (i(e, "codLoja") == num(c) && dataDe(e).equals(data(0))) codAgenda = i(e, "codAgenda");
            for (JsonObject fo : lista("formularios"))
                if (i(fo, "codTipoFormulario") == 1) { formularios.add(formularioDe(fo, num(c), codAgenda)); codFormularios.add(i(fo, "codFormulario")); }
        }
        JsonObject r = mensagem(SUCESSO);
        r.add("FORMULARIO", formularios);
        r.add("FORMULARIOPERGUNTAS", perguntas(codFormularios));
        return r;
    }

    /** Lojas da rede/cidade, como entradas ROTEIRO. */
    private JsonObject buscarLojas(Map<String, String> f) {
        JsonObject u = pessoa(num(f.get("codPessoa")));
        if (u == null) return mensagem("Usuário não encontrado!");
        JsonArray lojas = new JsonArray();
        for (JsonObject l : lista("lojas"))
            if (i(l, "codRede") == num(f.get("codRede")) && i(l, "codCidade") == num(f.get("codCidade"))) {
                JsonObject e = new JsonObject();
                e.addProperty("codAgenda", 0);
                e.addProperty("codLoja", i(l, "codLoja"));
                e.addProperty("data", data(0));
                JsonObject ro = roteiroDe(e, u);
                ro.addProperty("isSelected", 0);
                lojas.add(ro);
            }
        JsonObject r = mensagem(SUCESSO);
        r.add("ROTEIRO", lojas);
        return r;
    }

    /** Nova entrada de agenda para hoje; aparece nas próximas respostas do roteiro. */
    private JsonObject addLojaAgenda(Map<String, String> f) {
        JsonObject u = pessoa(num(f.get("codPessoa")));
        int codLoja = num(f.get("codLoja")), ini = num(f.get("codHoraInicio")), fim = num(f.get("codHoraFim"));
        String erro = null;
        if (u == null) erro = "Usuário não encontrado!";
        else if (loja(codLoja) == null) erro = "Loja não encontrada!";
        else if (descricao("TIPO_TREINAMENTO", num(f.get("codTipoTreinamento"))) == null) erro = "Tipo de treinamento inválido!";
        else if (descricao("PUBLICO", num(f.get("codPublico"))) == null) erro = "Público inválido!";
        else if (descricao("HORARIO", ini) == null || descricao("HORARIO", fim) == null || ini >= fim) erro = "Horário inválido!";
        else if (num(f.get("qtdPrevistos")) <= 0) erro = "Informe a quantidade de pessoas!";
        else for (JsonObject e : agendaDe(num(f.get("codPessoa"))))
            if (i(e, "codLoja") == codLoja && dataDe(e).equals(data(0))) erro = "Loja já está na agenda de hoje!";
        if (erro != null) return mensagemJson(erro);

        JsonObject e = new JsonObject();
        e.addProperty("codAgenda", proximaAgenda++);
        e.addProperty("codPessoa", i(u, "codPessoa"));
        e.addProperty("codLoja", codLoja);
        e.addProperty("data", data(0));
        e.addProperty("horaInicio", descricao("HORARIO", ini));
        e.addProperty("horaFim", descricao("HORARIO", fim));
        e.addProperty("codTipoTreinamento", num(f.get("codTipoTreinamento")));
        e.addProperty("codPublico", num(f.get("codPublico")));
        e.addProperty("QtdPrevistos", num(f.get("qtdPrevistos")));
        e.addProperty("flFotoExecucao", 1);
        e.addProperty("flBrindes", 1);
        e.addProperty("observacao", f.getOrDefault("observacao", ""));
        agendaAdicionada.add(e);

        JsonObject r = mensagemJson(OK);
        r.add("ROTEIRO", arr(roteiroDe(e, u)));
        JsonArray formularios = new JsonArray();
        Set<Integer> codFormularios = new LinkedHashSet<>();
        for (JsonObject fo : formulariosVisita(e)) { formularios.add(formularioDe(fo, 0, i(e, "codAgenda"))); codFormularios.add(i(fo, "codFormulario")); }
        r.add("FORMULARIO", formularios);
        r.add("FORMULARIOPERGUNTAS", perguntas(codFormularios));
        return r;
    }

    /** Retirada de brinde: confirma o envio (status 2) e baixa o estoque central. */
    private JsonObject brindesRetirada(Map<String, String> f) {
        JsonElement j = json(f.get("dadosJson"));
        if (j == null || !j.isJsonObject()) return mensagemJson("Dados inválidos!");
        JsonObject b = j.getAsJsonObject();
        int codPessoa = f.containsKey("codPessoa") ? num(f.get("codPessoa")) : i(b, "codPessoa");
        int codBrindes = i(b, "codBrindes");
        int qtd = b.has("qtdBrindesRetirado") ? i(b, "qtdBrindesRetirado") : i(b, "qtdBrindesAtualizado");
        JsonObject envio = envio(codPessoa, codBrindes);
        if (envio == null) return mensagemJson("Brinde não encontrado para este instrutor!");
        if (i(envio, "codStatusBrindes") != 1) return mensagemJson("Brinde já retirado!");
        if (qtd <= 0 || qtd > i(envio, "qtd")) return mensagemJson("Quantidade retirada inválida!");
        if (qtd < i(envio, "qtd")) {
            boolean justificada = false;
            for (JsonObject x : lista("justificativasBrinde")) justificada |= i(x, "COD_JUSTIFICATIVA_BRINDE") == i(b, "codJustificativaBrinde") && i(b, "codJustificativaBrinde") != 0;
            if (!justificada) return mensagemJson("Informe a justificativa da diferença de brindes!");
        }
        if (qtd > estoque.getOrDefault(codBrindes, 0)) return mensagemJson("Estoque insuficiente!");
        estoque.put(codBrindes, estoque.get(codBrindes) - qtd);
        envio.addProperty("codStatusBrindes", 2);
        envio.addProperty("qtd", qtd);
        JsonObject registro = b.deepCopy();
        registro.addProperty("codPessoa", codPessoa);
        retiradas.add(registro);
        return mensagemJson(OK);
    }

    private JsonObject bibliotecaLido(Map<String, String> f) {
        int codPessoa = num(f.get("codPessoa")), codBiblioteca = num(f.get("codBiblioteca"));
        boolean existe = false;
        for (JsonObject b : lista("biblioteca")) existe |= i(b, "codBiblioteca") == codBiblioteca;
        if (pessoa(codPessoa) == null || !existe) return mensagemJson("Arquivo ou usuário não encontrado!");
        lidos.add(codPessoa + "/" + codBiblioteca);
        return mensagemJson(OK);
    }

    /** Foto em base64 (codLoja, nomeFoto, img) ou multipart (codLoja + files[]). */
    private JsonObject foto(Map<String, String> f, Map<String, byte[]> anexos) {
        String pasta = f.getOrDefault("codLoja", "");
        if (!anexos.isEmpty()) {
            for (Map.Entry<String, byte[]> a : anexos.entrySet()) fotos.put(pasta + "/" + a.getKey(), a.getValue());
            return mensagemJson(OK);
        }
        byte[] img;
        try { img = Base64.getMimeDecoder().decode(f.getOrDefault("img", "")); } catch (IllegalArgumentException e) { img = new byte[0]; }
        if (img.length == 0 || f.getOrDefault("nomeFoto", "").isEmpty()) return mensagemJson("Foto inválida!");
        fotos.put(pasta + "/" + f.get("nomeFoto"), img);
        return mensagemJson(OK);
    }

    // ---------- Montagem ----------
    private List<JsonObject> agendaDe(int codPessoa) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject e : lista("roteiros")) if (i(e, "codPessoa") == codPessoa) r.add(e);
        for (JsonObject e : agendaAdicionada) if (i(e, "codPessoa") == codPessoa) r.add(e);
        return r;
    }

    private JsonObject roteiroDe(JsonObject e, JsonObject u) {
        JsonObject l = loja(i(e, "codLoja")), r = new JsonObject();
        r.addProperty("codAgenda", i(e, "codAgenda"));
        r.addProperty("QtdPrevistos", i(e, "QtdPrevistos"));
        r.addProperty("codPessoa", i(u, "codPessoa"));
        r.addProperty("nomPessoa", s(u, "nome"));
        r.addProperty("usuarioMobile", s(u, "login"));
        r.addProperty("codSubBu", i(u, "codSubBU"));
        r.addProperty("desSubBu", s(u, "desSubBU"));
        r.addProperty("codBu", i(u, "codBU"));
        r.addProperty("desBu", s(u, "desBU"));
        copiar(l, r, "codLoja", "codRede", "nomFantasia", "endereco", "codCidade", "latitude", "longitude");
        r.addProperty("desRede", nomeRede(i(l, "codRede")));
        r.addProperty("desCidade", nomeCidade(i(l, "codCidade")));
        r.addProperty("dataVisita", dataDe(e));
        r.addProperty("horaInicio", hora(s(e, "horaInicio")));
        r.addProperty("horaFim", s(e, "horaFim"));
        r.addProperty("codTipoTreinamento", i(e, "codTipoTreinamento"));
        r.addProperty("desTipoTreinamento", descricao("TIPO_TREINAMENTO", i(e, "codTipoTreinamento")));
        r.addProperty("codTipoSolicitante", 1);
        r.addProperty("desTipoSolicitante", "LG");
        r.addProperty("codStatusTreinamento", 3);
        r.addProperty("desStatusTreinamento", "CONFIRMADO");
        r.addProperty("codPublico", i(e, "codPublico"));
        r.addProperty("desPublico", descricao("PUBLICO", i(e, "codPublico")));
        r.addProperty("treinamentoEmLoja", 1);
        r.addProperty("flColeta", visitaRecebida(i(e, "codAgenda")) ? 2 : 0);
        r.addProperty("observacao", s(e, "observacao"));
        r.addProperty("tipoControle", 0);
        r.addProperty("flFotoExecucao", i(e, "flFotoExecucao"));
        r.addProperty("flQuestionario", formulariosVisita(e).isEmpty() ? 0 : 1);
        if (e.has("agendaDemanda")) r.addProperty("agendaDemanda", s(e, "agendaDemanda"));
        r.addProperty("flBrindes", i(e, "flBrindes"));
        return r;
    }

    /** Formulários de visita (tipo 1) que valem para o tipo de treinamento da entrada. */
    private List<JsonObject> formulariosVisita(JsonObject e) {
        List<JsonObject> r = new ArrayList<>();
        if (i(e, "codAgenda") == 0) return r;
        for (JsonObject fo : lista("formularios"))
            if (i(fo, "codTipoFormulario") == 1 && (!fo.has("tiposTreinamento") || fo.getAsJsonArray("tiposTreinamento").contains(e.get("codTipoTreinamento"))))
                r.add(fo);
        return r;
    }

    private static JsonObject formularioDe(JsonObject fo, int codLoja, int codAgenda) {
        JsonObject r = new JsonObject();
        r.addProperty("codLoja", codLoja);
        copiar(fo, r, "codFormulario", "desFormulario", "desSku", "codTipoFormulario", "desTipoFormulario", "flMultiplasRespostas", "flValidaNota", "flObrigatorio");
        r.addProperty("codAgenda", codAgenda);
        return r;
    }

    /**
     * Uma linha por alternativa. sequencia = codPergunta da próxima pergunta (0 = fim, ordem 2);
     * flPrimeira marca a primeira pergunta. Uma alternativa pode desviar com "sequencia" própria.
     */
    private JsonArray perguntas(Set<Integer> codFormularios) {
        JsonArray r = new JsonArray();
        for (JsonObject fo : lista("formularios")) {
            if (!codFormularios.contains(i(fo, "codFormulario"))) continue;
            JsonArray qs = fo.getAsJsonArray("perguntas");
            int n = 0;
            for (int q = 0; q < qs.size(); q++) {
                JsonObject p = qs.get(q).getAsJsonObject();
                int proxima = q + 1 < qs.size() ? i(qs.get(q + 1).getAsJsonObject(), "codPergunta") : 0;
                JsonArray alts = p.has("alternativas") ? p.getAsJsonArray("alternativas") : arr(codigoAlternativa());
                for (JsonElement a : alts) {
                    JsonObject al = a.getAsJsonObject(), o = new JsonObject();
                    int seq = al.has("sequencia") ? i(al, "sequencia") : proxima;
                    o.addProperty("codFormulario", i(fo, "codFormulario"));
                    o.addProperty("codMobileFormulario", i(fo, "codFormulario") * 1000 + ++n);
                    copiar(p, o, "codPergunta", "desPergunta");
                    copiar(al, o, "codAlternativa", "desAlternativa");
                    o.addProperty("sequencia", seq);
                    o.addProperty("ordem", seq == 0 ? 2 : 1);
                    copiar(p, o, "tipoPergunta", "tipoSubPergunta");
                    o.addProperty("vlrMinimo", s(p, "vlrMinimo"));
                    o.addProperty("vlrMaximo", s(p, "vlrMaximo"));
                    o.addProperty("flPrimeira", q == 0 ? 1 : 0);
                    o.addProperty("flCorreta", i(al, "flCorreta"));
                    o.addProperty("urlFotoQuestionario", s(p, "urlFotoQuestionario"));
                    r.add(o);
                }
            }
        }
        return r;
    }

    private static JsonObject codigoAlternativa() {
        JsonObject a = new JsonObject();
        a.addProperty("codAlternativa", 0);
        a.addProperty("desAlternativa", "");
        return a;
    }

    private JsonArray brindesDe(int codPessoa, String base) {
        JsonArray r = new JsonArray();
        for (JsonObject e : brindesPessoa) {
            if (i(e, "codPessoa") != codPessoa) continue;
            JsonObject b = null, o = new JsonObject();
            for (JsonObject x : lista("brindes")) if (i(x, "codBrindes") == i(e, "codBrindes")) b = x;
            int status = i(e, "codStatusBrindes");
            o.addProperty("codBrindes", i(b, "codBrindes"));
            o.addProperty("desBrindes", s(b, "desBrindes"));
            o.addProperty("codStatusBrindes", status);
            o.addProperty("desStatusBrindes", status == 1 ? "AGUARDANDO RETIRADA" : "APROVADO");
            o.addProperty("qtd", i(e, "qtd"));
            o.addProperty("flEnviado", status == 1 ? 0 : 1);
            o.addProperty("codPessoa", codPessoa);
            o.addProperty("foto", s(b, "foto").isEmpty() ? "" : base + "brindes/" + s(b, "foto"));
            r.add(o);
        }
        return r;
    }

    // ---------- Consultas ----------
    /** Usuário pelo login e senha (senha null: só pelo login). */
    private JsonObject usuario(String login, String senha) {
        for (JsonObject u : lista("usuarios"))
            if (login != null && s(u, "login").equalsIgnoreCase(login.trim()) && (senha == null || s(u, "senha").equals(senha))) return u;
        return null;
    }

    private JsonObject pessoa(int codPessoa) {
        for (JsonObject u : lista("usuarios")) if (i(u, "codPessoa") == codPessoa) return u;
        return null;
    }

    private JsonObject loja(int codLoja) {
        for (JsonObject l : lista("lojas")) if (i(l, "codLoja") == codLoja) return l;
        return null;
    }

    private JsonObject envio(int codPessoa, int codBrindes) {
        for (JsonObject e : brindesPessoa) if (i(e, "codPessoa") == codPessoa && i(e, "codBrindes") == codBrindes) return e;
        return null;
    }

    private String descricao(String tipo, int codigo) {
        for (JsonObject c : lista("codeData")) if (s(c, "tipo").equals(tipo) && i(c, "codigo") == codigo) return s(c, "descricao");
        return null;
    }

    private String nomeCidade(int cod) {
        for (JsonObject c : lista("cidades")) if (i(c, "codCidade") == cod) return s(c, "desCidade");
        return "";
    }

    private String nomeRede(int cod) {
        for (JsonObject c : lista("redes")) if (i(c, "codRede") == cod) return s(c, "desRede");
        return "";
    }

    private boolean visitaRecebida(int codAgenda) {
        for (JsonObject v : visitas) if (codAgenda != 0 && i(v, "codAgenda") == codAgenda) return true;
        return false;
    }

    private boolean avaliavel(int codPessoa) {
        for (JsonObject a : lista("avaliacaoInstrutor")) if (i(a, "codPessoa") == codPessoa) return true;
        return false;
    }

    private boolean avaliado(int codPessoa) {
        for (JsonObject a : avaliacoes) if (i(a, "codPessoaAvaliada") == codPessoa) return true;
        return false;
    }

    /** dadosJson = CargaJson {"PESQUISA": {...}} (aceita também a pesquisa sem o envelope). */
    private static JsonObject pesquisa(Map<String, String> f) {
        JsonElement e = json(f.get("dadosJson"));
        if (e == null || !e.isJsonObject()) return null;
        JsonObject o = e.getAsJsonObject();
        return o.has("PESQUISA") && o.get("PESQUISA").isJsonObject() ? o.getAsJsonObject("PESQUISA") : o;
    }

    // ---------- Utilitários ----------
    private JsonArray todos(String chave) {
        return dados.has(chave) ? dados.getAsJsonArray(chave).deepCopy() : new JsonArray();
    }

    private List<JsonObject> lista(String chave) {
        List<JsonObject> r = new ArrayList<>();
        if (dados.has(chave)) for (JsonElement e : dados.getAsJsonArray(chave)) r.add(e.getAsJsonObject());
        return r;
    }

    private static String data(int dias) {
        return LocalDate.now().plusDays(dias).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /**
     * "AGORA" in the data is the current time, so that a check-in made now is on time (the app
     * allows LIMITE TEMPO CHECKIN minutes around the start hour); kept 30 min away from midnight.
     */
    private static String hora(String h) {
        if (!"AGORA".equals(h)) return h;
        int m = Math.max(30, Math.min(LocalTime.now().toSecondOfDay() / 60, 23 * 60 + 29));
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    private static String dataDe(JsonObject e) {
        return e.has("data") ? s(e, "data") : data(i(e, "dia"));
    }

    private static JsonObject codigo(int codigo, String tipo, String descricao) {
        JsonObject c = new JsonObject();
        c.addProperty("codigo", codigo);
        c.addProperty("tipo", tipo);
        c.addProperty("descricao", descricao);
        return c;
    }

    private static JsonArray arr(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static void copiar(JsonObject de, JsonObject para, String... chaves) {
        for (String k : chaves) if (de != null && de.has(k)) para.add(k, de.get(k));
    }

    private static JsonElement json(String texto) {
        try { return texto == null ? null : JsonParser.parseString(texto); } catch (RuntimeException e) { return null; }
    }

    private static int i(JsonObject o, String k) {
        try { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0; } catch (RuntimeException e) { return 0; }
    }

    private static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int num(String v) {
        try { return v == null ? 0 : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return 0; }
    }
}
