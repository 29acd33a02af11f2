// Stand-in of the app's server, written for this project: the city search of the maps service
// (place autocomplete) over a built-in list of cities, in the service's JSON form.
package com.renrafen.vending.backend;

import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Maps {

    /** City, region, country. */
    private static final String[][] CITIES = {
            {"Roma", "Lazio", "Italy"}, {"Milano", "Lombardia", "Italy"}, {"Napoli", "Campania", "Italy"},
            {"Torino", "Piemonte", "Italy"}, {"Palermo", "Sicilia", "Italy"}, {"Genova", "Liguria", "Italy"},
            {"Bologna", "Emilia-Romagna", "Italy"}, {"Firenze", "Toscana", "Italy"}, {"Bari", "Puglia", "Italy"},
            {"Catania", "Sicilia", "Italy"}, {"Venezia", "Veneto", "Italy"}, {"Verona", "Veneto", "Italy"},
            {"Messina", "Sicilia", "Italy"}, {"Padova", "Veneto", "Italy"}, {"Trieste", "Friuli-Venezia Giulia", "Italy"},
            {"Brescia", "Lombardia", "Italy"}, {"Bergamo", "Lombardia", "Italy"}, {"Parma", "Emilia-Romagna", "Italy"},
            {"Modena", "Emilia-Romagna", "Italy"}, {"Reggio Calabria", "Calabria", "Italy"},
            {"Reggio Emilia", "Emilia-Romagna", "Italy"}, {"Perugia", "Umbria", "Italy"}, {"Cagliari", "Sardegna", "Italy"},
            {"Trento", "Trentino-Alto Adige", "Italy"}, {"Bolzano", "Trentino-Alto Adige", "Italy"},
            {"Pescara", "Abruzzo", "Italy"}, {"Ancona", "Marche", "Italy"}, {"Monza", "Lombardia", "Italy"},
            {"Berlin", "Berlin", "Germany"}, {"München", "Bayern", "Germany"}, {"Hamburg", "Hamburg", "Germany"},
            {"Paris", "Île-de-France", "France"}, {"Lyon", "Auvergne-Rhône-Alpes", "France"},
            {"Marseille", "Provence-Alpes-Côte d'Azur", "France"}, {"Madrid", "Comunidad de Madrid", "Spain"},
            {"Barcelona", "Cataluña", "Spain"}, {"Lisboa", "Lisboa", "Portugal"}, {"Wien", "Wien", "Austria"},
            {"Zürich", "Zürich", "Switzerland"}, {"Genève", "Genève", "Switzerland"}, {"London", "England", "United Kingdom"},
            {"Moskva", "Moskva", "Russia"}, {"Sankt-Peterburg", "Sankt-Peterburg", "Russia"}};

    static void register(Backend b) {
        b.route("GET", "autocomplete/json", false, Maps::autocomplete);
    }

    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** Cities whose name, or a word of it, starts with the input; names starting with it come first. */
    private static Object autocomplete(Call c) {
        // Only input is read; other parameters of the maps service's autocomplete, such as
        // language, types or components, change nothing here, though the service uses them to
        // filter or translate its predictions.
        String input = c.param("input");
        if (input == null || input.isBlank()) return Map.of("predictions", List.of(), "status", "INVALID_REQUEST");
        String query = fold(input.trim()).replace('-', ' ');
        List<Object> predictions = java.util.Arrays.stream(CITIES)
                .filter(city -> (" " + fold(city[0]).replace('-', ' ')).contains(" " + query))
                .sorted(java.util.Comparator.comparing(city -> fold(city[0]).startsWith(query) ? 0 : 1))
                .limit(5)
                .map(city -> {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("description", city[0] + ", " + city[1] + ", " + city[2]);
                    p.put("place_id", "city-" + fold(city[0]).replaceAll("[^a-z]", ""));
                    p.put("structured_formatting", Map.of("main_text", city[0], "secondary_text", city[1] + ", " + city[2]));
                    // Each prediction gives its terms without the offset fields and has no
                    // matched_substrings, which the maps service's predictions carry.
                    p.put("terms", List.of(Map.of("value", city[0]), Map.of("value", city[1]), Map.of("value", city[2])));
                    p.put("types", List.of("locality", "political", "geocode"));
                    return (Object) p;
                })
                .toList();
        return Map.of("predictions", predictions, "status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
    }
}
