package app.report;

final class Marker {
}
